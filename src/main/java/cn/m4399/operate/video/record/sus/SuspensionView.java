/*
 * Draws the floating recording control and drives its timer and finish animations. In normal mode
 * it shows the elapsed time, updated by a one-second background timer, next to an icon, and
 * tryFinish stops the recording and reports through the callback. In menu mode it draws a rotating
 * bitmap and, on finish, plays a progress, widening and expanding sequence through the setters
 * that ObjectAnimator calls by property name. createState builds the ViewState of sizes, icons and
 * bitmap that onMeasure and onDraw read, so a filled state must exist before the view is measured
 * or drawn.
 */
package cn.m4399.operate.video.record.sus;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.ResourceIds;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.video.record.container.RecordManager;

import event.ClickEventTracker;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
class SuspensionView extends View {
    private ViewState state;
    private final Paint paint;
    /**
     * Set when recording stops or a menu-mode finish starts; onMeasure narrows the view and onDraw
     * switches its layout on this flag.
     */
    private boolean finished;
    /**
     * Incremented on the timer thread and read on the UI thread; reset() sets it back to 0.
     */
    private int elapsedSeconds = 0;
    /**
     * Driven from 0 to 101 by the progress animator; the ring is hidden at 0 and at 101.
     */
    private int progress;
    private ObjectAnimator rotateAnimator;
    private float scale;
    /**
     * Driven by the expand animator; 0 is its start and -1 its end, and neither value is drawn.
     */
    private float expandOffset;
    private float rotation;
    /**
     * Angle of the last redraw, used by setRotate to skip small changes.
     */
    private float lastRotation;
    /**
     * Blocks tryFinish while the finish sequence runs; only startRotation clears it.
     */
    private boolean locked;
    private ScheduledExecutorService timer;
    private final boolean menuMode;

    SuspensionView(Activity activity, ViewState state, boolean menuMode) {
        super(activity);
        this.menuMode = menuMode;
        this.state = state;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);// 根据参数标志创建一个新的paint. 启用了抗锯齿和抖动
        this.paint.setTextAlign(Paint.Align.CENTER);// 设置文本绘画的时候要获取的点的位置
        this.paint.setColor(Color.WHITE);
    }

    /**
     * 开始旋转动画
     */
    public void startRotation() {
        locked = false;
        // The property name rotate makes the animator call setRotate with angles from 0 to 360,
        // one full turn every two seconds, until it is cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotate", 0.0F, 360.0F).setDuration(2000L);// 0.0f, 360.0f
        // 代表起始和终点角度
        rotateAnimator.setInterpolator(new LinearInterpolator());// 设置匀速运动的插值器
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);// -1 表示不停循环
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);// 设置重复的模式，分为RESTART（从头重新开始运动）和REVERSE（重新开始，和第一次运动进行相反运动）
        rotateAnimator.start();// 开启动画
    }

    /**
     * 开始计时
     */
    public void startTimer() {
        // The old executor is shut down first, so a second call never leaves two timers ticking.
        if (this.timer != null) {
            this.timer.shutdownNow();// 立刻停止已经提交的任务和等待的任务
            this.timer = null;
        }
        this.timer = Executors.newSingleThreadScheduledExecutor();// 创建一个可定期执行任务的线程池
        // The task runs at once and then every second on its own thread, which is why it uses
        // postInvalidate instead of invalidate.
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public final void run() {
                // The label is formatted before the count is incremented, so the first tick shows
                // 0 ms and tick n shows n-1 seconds.
                state.render.text = RecordManager.getInstance().fileStore.formatDuration(
                        (long) elapsedSeconds * 1000L);// 将时间替换为字符串
                if (!finished) {// 如果没有结束，就刷新界面
                    postInvalidate();
                }

                // Checked before incrementing, so this fires on the 901st tick, 900 seconds after
                // start; the stop is handed to RecordManager.postDelayed with no delay rather than
                // run on the timer thread.
                if (elapsedSeconds == 900) {// 到达最大时长后结束录制
                    final Runnable action = new Runnable() {
                        @Override
                        public final void run() {
                            SuspensionController.getInstance().handleAction(5, "");
                            stopRecording();
                        }
                    };
                    RecordManager.getInstance().postDelayed(action, 0L);
                }

                elapsedSeconds += 1;
            }
        }, 0L, 1L, TimeUnit.SECONDS);
    }

    private void stopRecording() {
        // finished is set before requestLayout so onMeasure picks the narrower finished width.
        finished = true;
        requestLayout();// 请求重新布局

        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }

        JSONObject eventData = new JSONObject();
        try {
            // The count is reported in milliseconds, so 45 counted seconds are sent as 45000.
            eventData.put("duration", (long) this.elapsedSeconds * 1000L);
            ClickEventTracker.reportEvent(76,
                    eventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为录屏完成了。
     *
     * @param op offset for x
     */
    public final void tryFinish(int op, ResultCallback<Void> resultCallback) {
        if (this.locked) {// 是否有禁止，禁止了就不动了
            return;
        }

        final RecordManager mgr = RecordManager.getInstance();

        // && binds tighter than ||, so this reads (!finished && !menuMode) || op >= width / 2: an
        // unfinished normal-mode view always enters, and any view enters once op reaches half the
        // width, e.g. with width 148 px, op 74 enters and op 73 does not.
        if (!finished && !menuMode || op >= this.state.dimens.width / 2) {
            if (menuMode) {// 说明是点击了完成按钮
                // The callback must be an ActionCallback or the cast throws. Result codes: 2
                // means finish from the menu, 3 means stopped, 4 means not recording, 1 means
                // anything else.
                if (!finished && mgr.getState() == 4) {
                    ((ActionCallback) resultCallback).onResult(new Result<Void>(mgr.fileStore.createVideoFile(false), true,
                            2));

                    // These are set after the callback runs, so the callback still sees the view
                    // unfinished; locked keeps later calls from restarting the sequence until
                    // startRotation clears it.
                    this.finished = true;
                    this.locked = true;// 上锁

                    AnimatorSet set = state.render.animators;
                    // The three animators run one after another for a second each, and expand ends
                    // at -1, the value setExpand treats as the end of the whole sequence.
                    set.playSequentially(// 按顺序执行
                            ObjectAnimator.ofInt(this, "progress", // 把view中的进度进行变换到101
                                    0, 100 + 1).setDuration(1000L),
                            ObjectAnimator.ofFloat(this, "scale", // 把view中的宽度进行变换到bottom
                                    0f, state.dimens.iconBounds.bottom).setDuration(1000L),
                            ObjectAnimator.ofFloat(this, "expand", // 把view中的边框外移
                                    0f, state.dimens.padding, -1.0f).setDuration(1000L));
                    set.start();
                }
            } else if (mgr.getState() == 4) {// 正在录制，直接停止录制
                // Stopping comes before the callback, so the timer is already shut down and the
                // text reported is the last label the timer wrote.
                stopRecording();
                ((ActionCallback) resultCallback).onResult(new Result<Void>(state.render.text, true,
                        3));
            } else {// 未在录制，直接回调
                ((ActionCallback) resultCallback).onResult(new Result<Void>("", true,
                        4));
            }
        } else {
            ((ActionCallback) resultCallback).onResult(new Result<Void>(String.valueOf(menuMode), true,
                    1));
            // rotateAnimator is created only by startRotation, so in menu mode that must have run
            // before this branch is reached.
            if (menuMode) {// 停止view的旋转
                rotateAnimator.cancel();
            }
        }
    }

    public final FloatingSuspensionView createState() {
        final Activity activity = OperateSdk.getInstance().getCurrentActivity();
        this.state = new ViewState();

        // density is the pixel count of one sp, so the product below is a 12sp text size; onDraw
        // reuses density for the 9sp percentage text.
        this.state.dimens.density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1.0F,
                activity.getResources().getDisplayMetrics());// 1sp对应的像素值
        this.state.dimens.textSize = this.state.dimens.density * 12.0F;// 设置文字大小
        this.paint.setTextSize(this.state.dimens.textSize);

        this.state.dimens.width = ResourceUtils.dpToPx(74.0F);
        this.state.dimens.height = ResourceUtils.dpToPx(36.0F);// 都是根据dpi变化的
        this.state.dimens.cornerRadius = ResourceUtils.dpToPx(24.0F);// 拐角设置弧度
        this.state.dimens.iconSize = ResourceUtils.dpToPx(28.0F);
        this.state.dimens.padding = ResourceUtils.dpToPx(4.0F);

        // 设置按钮到边界距离
        this.state.dimens.iconBounds = new Rect(ResourceUtils.dpToPx(10.0F),
                ResourceUtils.dpToPx(8.0F), ResourceUtils.dpToPx(34.0F),
                ResourceUtils.dpToPx(32.0F));

        // 设置菜单到边界距离
        this.state.dimens.menuBounds = new Rect(ResourceUtils.dpToPx(40.0F),
                ResourceUtils.dpToPx(8.0F), ResourceUtils.dpToPx(64.0F),
                ResourceUtils.dpToPx(32.0F));

        // 设置进度条到边界距离
        this.state.dimens.progressBounds = new RectF(new Rect(ResourceUtils.dpToPx(36.0F),
                ResourceUtils.dpToPx(4.0F), ResourceUtils.dpToPx(68.0F),
                ResourceUtils.dpToPx(36.0F)));

        // Index 0 is drawn while a normal-mode view runs, index 1 after it finishes, and index 2
        // in menu mode and after a normal-mode finish; index 0 gets its bounds in onDraw because
        // they depend on the current width.
        this.state.render.icons = new Drawable[]{
                ResourceUtils.getDrawable(DrawableIds.m4399_record_sus_edit_run),
                ResourceUtils.getDrawable(DrawableIds.m4399_record_sus_edit_stop),
                ResourceUtils.getDrawable(DrawableIds.m4399_record_sus_menu_more)
        };

        this.state.render.icons[1].setBounds(this.state.dimens.menuBounds);
        this.state.render.icons[2].setBounds(this.state.dimens.iconBounds);

        this.state.render.bitmap = BitmapFactory.decodeResource(this.getResources(),
                DrawableIds.m4399_record_sus_edit);

        // Half the bitmap width serves as both the x and the y pivot of the rotation matrix in
        // onDraw.
        this.state.dimens.halfIconWidth = this.state.render.bitmap.getWidth() / 2;

        return new FloatingSuspensionView(activity, this.state, menuMode);
    }

    /**
     * startTimer shuts down any running executor, so reset can be called while a recording is
     * still being counted.
     */
    public final void reset() {
        this.finished = false;
        this.elapsedSeconds = 0;
        requestLayout();

        startTimer();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        this.paint.setStyle(Paint.Style.FILL);// 设置画笔风格
        this.paint.setColor(getResources().getColor(ColorRes.m4399_ope_record_rect_bg));// 设置颜色
        // 透明色

        // 画矩形
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The background spans from padding to width and height, and is drawn only on API 21
            // and above, where this drawRoundRect overload exists.
            canvas.drawRoundRect(this.state.dimens.padding, this.state.dimens.padding,
                    (float) this.state.dimens.width, (float) this.state.dimens.height,
                    this.state.dimens.cornerRadius, this.state.dimens.cornerRadius,
                    this.paint);
        }

        if (this.menuMode) {
            this.state.render.icons[2].draw(canvas);// 画编辑按钮
            if (finished) {// 如果结束了
                // The ring shows only while progress is strictly between 0 and 101, so it vanishes
                // when the progress animator ends.
                if (progress != 0 && progress != 101) {// 进度动画进行中
                    this.paint.setStyle(Paint.Style.FILL);// 设置画笔样式是填充
                    this.paint.setStrokeWidth(ResourceUtils.dpToPx(2.0F));// 设置边框的宽度
                    this.paint.setColor(getResources().getColor(ColorRes.m4399_color_primary));// 画圆的颜色

                    // Centre x is the middle of progressBounds, and centre y is (height + padding)
                    // / 2, e.g. 36 and 4 px give 20; the radius is half the bounds' width, cut to
                    // whole pixels by the int casts.
                    canvas.drawCircle((float) (((int) (this.state.dimens.progressBounds.right -
                                    this.state.dimens.progressBounds.left) / 2) +
                                    this.state.dimens.progressBounds.left),// 画出以该点为圆心的圆
                            (this.state.dimens.height + this.state.dimens.padding) >> 1,
                            (float) (((int) (this.state.dimens.progressBounds.right - this.state
                                    .dimens.progressBounds.left)) / 2), this.paint);// 半径

                    // The arc starts at 90 degrees and sweeps 3.6 degrees per progress point, so
                    // progress 50 draws half a circle; the label beneath is that same integer
                    // followed by %.
                    this.paint.setStyle(Paint.Style.STROKE);// 设置画笔样式是边框
                    this.paint.setColor(getResources().getColor(ColorRes.m4399_ope_color_ffffff));// 设
                    // 置画笔颜色是白颜色
                    canvas.drawArc(this.state.dimens.progressBounds, 90.0F, 360.0F * (float) this
                            .progress / (float) 100, false, this.paint);// 画弧形，弧形的大小取决于
                    // 百分比
                    String text = progress * 100 / 100 + "%";
                    this.paint.setStyle(Paint.Style.FILL);// 设置画笔样式
                    this.paint.setStrokeWidth(0.0F);// 设置画笔宽度
                    this.paint.setTextSize(9.0F * this.state.dimens.density);// 设置写的文字大小
                    // The percentage is centred vertically by subtracting the mean of descent and
                    // ascent from the circle's centre y, since ascent is negative.
                    this.paint.getFontMetrics(this.state.render.fontMetrics);// 基本参数信息，是关
                    // 于字体的

                    // 这个绘制出来就是产生那个小的百分比，在圆中间位置
                    canvas.drawText(text,
                            this.state.dimens.progressBounds.left + (float) ((int) ((this.state.dimens.progressBounds.right - this.state.dimens.progressBounds.left) / 2.0F)),//画布中
                            // 的位置
                            this.state.dimens.progressBounds.top + (float) ((int) ((this.state.dimens.progressBounds.right - this.state.dimens.progressBounds.left) / 2.0F)) - (this.state.render.fontMetrics.descent + this.state.render.fontMetrics.ascent) / 2.0F, this.paint);//画布中的纵坐标位置
                }

                // scale widens the filled round rect leftward from progressBounds.left by that
                // many pixels while the second animator runs.
                if (scale != 0) {
                    paint.setStyle(Paint.Style.FILL);// 设置画笔样式
                    paint.setColor(getResources().getColor(ColorRes.m4399_color_primary));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //这个是整个进度条的背景色
                        canvas.drawRoundRect(this.state.dimens.progressBounds.left - scale,
                                this.state.dimens.progressBounds.top,
                                this.state.dimens.progressBounds.right, this
                                        .state.dimens.progressBounds.bottom,
                                (float) this.state.dimens.cornerRadius,
                                (float) this.state.dimens.cornerRadius, this.paint);
                    }
                }

                // Drawn only while the expand animator is between its start and end; once scale
                // has reached its end value it is cleared here, so the widened rect stops drawing.
                if (expandOffset != 0 && expandOffset != -1) {
                    if (scale == this.state.dimens.iconBounds.bottom) {
                        scale = 0;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.paint.setStyle(Paint.Style.FILL);// 设置画笔样式
                        this.paint.setColor(getResources().getColor(ColorRes.m4399_color_primary));// 设
                        // 置画笔颜色
                        // 向外扩展的圆角矩形
                        canvas.drawRoundRect((float) this.state.dimens.padding - expandOffset,
                                (float) this.state.dimens.padding - expandOffset,
                                (float) this.state.dimens.width + expandOffset,
                                (float) this.state.dimens.height + expandOffset,
                                (float) this.state.dimens.cornerRadius,
                                (float) this.state.dimens.cornerRadius, this.paint);
                    }

                    // The text is centred at (width + padding) / 2 because the constructor set the
                    // paint's alignment to CENTER, and its size grows with expandOffset so it
                    // swells with the rect.
                    this.paint.setColor(Color.WHITE);// 设置画笔白色
                    // 画布中的文字字体是随着距离越来越大而变化
                    this.paint.setTextSize(this.state.dimens.textSize + this.expandOffset);// 设置画布中的字体大小
                    this.paint.getFontMetrics(this.state.render.fontMetrics);// 获取字体，基本参数信息，是关于字体的

                    float baseline =
                            ((this.state.render.fontMetrics.descent + this.state.render
                                    .fontMetrics.ascent) / 2.0F);// 文本基准线
                    String line = ResourceUtils.getString(ResourceIds.m4399_record_suspension_dialog_anim_save);
                    // 文字的中心点在界面中间
                    canvas.drawText(line,// 需要显示的字符串
                            this.state.dimens.width + this.state.dimens.padding >> 1,// 相当于（宽度+padding）/2
                            (this.state.dimens.height + this.state.dimens.padding >> 1) - baseline,
                            this.paint);//画笔
                }
            } else {// 旋转的按钮
                // Matrix.setRotate replaces the previous contents, so each frame rotates the
                // bitmap about its pivot afresh and then moves it to menuBounds' top-left.
                this.state.render.matrix.setRotate(this.rotation, this.state.dimens.halfIconWidth,
                        this.state.dimens.halfIconWidth);
                this.state.render.matrix.postTranslate(this.state.dimens.menuBounds.left,
                        this.state.dimens.menuBounds.top);// 这个是产生位移
                canvas.drawBitmap(this.state.render.bitmap, this.state.render.matrix, null);//进
                // 行画出来
            }
        } else {
            int iconPos;
            if (finished) {
                this.state.render.icons[2].draw(canvas);
                iconPos = 1;// 停止
            } else {// 初始状态（原点状态）
                this.paint.getFontMetrics(this.state.render.fontMetrics);//获取字体，基本参数信息，是关于字体的
                this.paint.setColor(Color.WHITE);//设置白色
                this.paint.setTextSize(this.state.dimens.textSize);//设置字体大小
                float baseline = (this.state.render.fontMetrics.descent + this.state.render.fontMetrics.ascent) / 2.0F;

                if (elapsedSeconds == 1) {
                    invalidate();
                }

                canvas.drawText(this.state.render.text,
                        ResourceUtils.dpToPx(26.0F),
                        (this.state.dimens.height + this.state.dimens.padding >> 1) -
                                baseline, this.paint);// 绘制录制时长

                // Bounds are recomputed each frame because onMeasure switches the width between
                // 74dp and 68dp.
                this.state.render.icons[0].setBounds(this.state.dimens.width -
                        this.state.dimens.iconSize, ((this.state.dimens.height - this
                        .state.dimens.iconSize) / 2) + this.state.dimens.padding,
                        this.state.dimens.width - this.state.dimens.padding,
                        (this.state.dimens.height + this.state.dimens.iconSize) / 2);
                iconPos = 0;
            }

            this.state.render.icons[iconPos].draw(canvas);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is 74dp wide in normal mode until it finishes and 68dp otherwise; padding is
        // added once to each measured dimension, and the incoming specs are not consulted.
        if (!finished && !menuMode) {
            state.dimens.width = ResourceUtils.dpToPx(74.0F);
        } else {// 完成状态
            state.dimens.width = ResourceUtils.dpToPx(68.0F);
        }

        this.setMeasuredDimension(state.dimens.width + this.state.dimens.padding,
                this.state.dimens.height + this.state.dimens.padding);
        // 设置完了view的宽，并添加上border小白框
    }

    public void setExpand(float expandOffset) {
        this.expandOffset = expandOffset;
        // -1 is the final value of the expand animator, so reaching it clears finished, returning
        // menu mode to the bitmap, and cancels the rotation animator.
        if (expandOffset == -1) {
            this.finished = false;
            rotateAnimator.cancel();
        }

        this.invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    public void setRotate(float rotation) {
        this.rotation = rotation;
        // Redraws only on a wrap to 0, when the last drawn angle is at most 0 or at least 335, or
        // after more than 20 degrees, e.g. with last 100, 115 is skipped and 121 redraws; rotation
        // itself is always updated.
        if (rotation == 0 || lastRotation <= 0 || lastRotation >= 335 || lastRotation + 20 < rotation) {
            this.lastRotation = rotation;
            this.invalidate();
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
        this.invalidate();
    }

    /**
     * 这里是控制一个整体的样式总和
     * 所有需要状态控制主要是ui显示才这么封装
     */
    static final class ViewState {

        final Dimens dimens = new Dimens();

        final RenderState render = new RenderState();

        static final class Dimens {
            int height;
            int iconSize;
            int padding;
            int cornerRadius;
            int width;
            float density;
            float textSize;
            Rect iconBounds;
            Rect menuBounds;
            RectF progressBounds;
            int halfIconWidth;
        }

        static final class RenderState {
            /**
             * Filled in place by getFontMetrics each time onDraw centres text.
             */
            Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
            Drawable[] icons;
            Bitmap bitmap;
            Matrix matrix = new Matrix();
            AnimatorSet animators = new AnimatorSet();
            /**
             * Elapsed-time label written by the timer thread, drawn by onDraw and returned by
             * tryFinish when it stops recording.
             */
            String text;
        }
    }
}
