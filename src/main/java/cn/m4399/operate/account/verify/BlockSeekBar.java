/*
 * Custom slider track for the block captcha. It draws a filled progress region, an outline, the
 * remaining gray track, a centered hint while idle, and a thumb bitmap chosen by state. Progress
 * is kept in view pixels, and setMax derives a scale so callers can pass and receive real-size
 * distances. Dragging moves the thumb and reports the scaled offset to the listener, which is cast
 * to BlockVerifyLayout, and release reports the slide as done. One value animator, with update and
 * end listeners added in the constructor, handles animated moves.
 */
package cn.m4399.operate.account.verify;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.operate.ResourceUtils;
import app.res.DrawableIds;
import app.res.ResourceIds;

public class BlockSeekBar extends View {
    private final int colorIdle;
    private final int colorFailBg;
    private final int colorTrack;
    private final int colorShadow;
    private final int colorSuccess;
    private final int colorFail;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final String tipText;
    private final int strokeWidth;
    private final int cornerRadius;
    private final Bitmap thumbNormal;
    private final Bitmap thumbSuccess;
    private final Bitmap thumbFail;
    private final int thumbRadius;
    private final ValueAnimator animator = ValueAnimator.ofInt();
    private final int layoutHeight;
    private final int trackInset;
    private final int strokeInset;
    /**
     * Left edge of the thumb in view pixels, before the strokeInset translation applied while
     * drawing.
     */
    int progress = 0;
    /**
     * Drawing state: 2 selects the fail colors and fail thumb, 3 the success thumb, and 1 is set
     * when a drag starts. The other values draw as idle.
     */
    int state = 0;
    private int layoutWidth;
    /**
     * Copied from progress by setProgress while it is still zero, so the first nonzero progress
     * becomes fixed. It marks the left edge of the filled region and the idle position that shows
     * the hint.
     */
    private int baseOffset;
    private SeekListener listener;
    private boolean enabled = true;
    /**
     * Real-size units per view pixel. It stays 1 until setMax is called.
     */
    private float scale = 1f;
    private boolean dragging = false;

    public BlockSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Pixels per dp, used for the fixed insets below.
        final float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f,
                getResources().getDisplayMetrics());
        strokeInset = (int) (3f * dp);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{
                        android.R.attr.layout_width, android.R.attr.layout_height
                });
        layoutWidth = a.getDimensionPixelSize(0, -1);
        layoutHeight = a.getDimensionPixelSize(1, -1);
        a.recycle();

        colorIdle = Color.parseColor("#DFF6ED");
        colorFailBg = Color.parseColor("#FFDEDA");
        colorTrack = Color.parseColor("#F5F5F5");
        colorShadow = Color.parseColor("#42000000");
        colorSuccess = Color.parseColor("#27c089");
        colorFail = Color.parseColor("#FF5B45");

        // 进度条右端的留白。
        trackInset = (int) (dp * 9f);

        // 进度提示文本。
        tipText = context.getString(ResourceIds.m4399_ope_verify_seek_tip);

        strokeWidth = ResourceUtils.dpToPx(1.0f);
        cornerRadius = ResourceUtils.dpToPx(4f);

        // 滑块位图。
        final Drawable seekNormal = ContextCompat.getDrawable(context,
                DrawableIds.m4399_ope_block_captcha_bar_start);
        final Drawable seekSuccess = ContextCompat.getDrawable(context,
                DrawableIds.m4399_ope_block_captcha_bar_success);
        final Drawable seekFail = ContextCompat.getDrawable(context,
                DrawableIds.m4399_ope_block_captcha_bar_fail);
        // 滑块的大小跟高度有关系。
        thumbRadius = layoutHeight / 2;
        // The thumb is a square as tall as the view, so its size follows the layout_height read
        // above.
        final int thumbSize = 2 * thumbRadius;
        thumbNormal = drawToBitmap(seekNormal, thumbSize, thumbSize);
        // The success and fail drawables may be absent, and each then falls back to the normal
        // thumb bitmap.
        thumbSuccess =
                seekSuccess == null ? thumbNormal : drawToBitmap(seekSuccess, thumbSize, thumbSize);
        thumbFail =
                seekFail == null ? thumbNormal : drawToBitmap(seekFail, thumbSize, thumbSize);

        // 进度文本。
        float density =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1.0f,
                        getResources().getDisplayMetrics());
        // This stroke width is replaced in onDraw before any stroked shape is drawn.
        paint.setStrokeWidth((trackInset << 2));
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        animator.addUpdateListener(new SeekBarUpdateListener(this));
        animator.addListener(new SeekBarAnimatorListener(this));
        animator.setDuration(300);
    }

    /**
     * Renders the drawable into a new ARGB bitmap of the given size by stretching its bounds to
     * fill the bitmap.
     */
    private static Bitmap drawToBitmap(Drawable src, int w, int h) {
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        src.setBounds(0, 0, w, h);
        final Canvas canvas = new Canvas(bitmap);
        src.draw(canvas);
        return bitmap;
    }

    public final void stopAndSetProgress(int position) {
        // 停止动画并且画到期望的滑动位置。
        animator.cancel();
        setProgress(position);
    }

    public final void animateTo(int position) {
        // 用动画滑到期望的滑动位置。
        final ValueAnimator a = animator;
        a.cancel();
        // The animation starts from the current progress value.
        a.setIntValues(progress, position);
        a.start();
    }

    public final void setListener(SeekListener listener) {
        this.listener = listener;
    }

    public final void setMax(int maxInRealSize) {
        // Thumb travel is width minus height, the thumb's diameter. For example, max 500 on a
        // 600x100 view gives scale 1.0, and max 1000 gives 2.0.
        scale = (float) maxInRealSize / (float) (layoutWidth - layoutHeight);
    }

    public final void setProgress(int distanceInRealSize) {
        // 将实际尺寸转为内部控件尺寸。
        progress = (int) (distanceInRealSize / scale);
        // Only the first nonzero progress is kept, so later calls move the thumb without moving
        // the region's left edge or the idle hint position.
        if ((baseOffset == 0)) {
            baseOffset = progress;
        }
        invalidate();
    }

    public final void setTouchEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void markSuccess() {
        // Only the thumb changes, because state 3 uses the same fill and outline colors as idle.
        state = 3;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int canvasHeight = getHeight();
        final int offsetY = canvasHeight / 2;

        canvas.save();
        // 整体右移 strokeInset。
        canvas.translate(strokeInset, 0);

        // 填充进度背景颜色。
        if (state == 2) {
            paint.setColor(colorFailBg);
        } else {
            paint.setColor(colorIdle);
        }
        paint.setStyle(Paint.Style.FILL);
        // drawRoundRect with separate coordinates needs API 21, so older versions draw square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The fill spans baseOffset to 2 * baseOffset + progress. For example, baseOffset 40
            // and progress 40 give 40 to 120.
            canvas.drawRoundRect(baseOffset, 0, baseOffset * 2 + progress,
                    getHeight(), cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(baseOffset, 0, baseOffset * 2 + progress, getHeight(), paint);
        }

        // 绘制进度外框线。
        paint.setStyle(Paint.Style.STROKE);
        // 颜色指示成功失败。
        paint.setColor(state == 2 ? colorFail : colorSuccess);
        paint.setStrokeWidth(strokeWidth);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 上下各缩小一个 strokeWidth。
            canvas.drawRoundRect(baseOffset, strokeWidth, baseOffset * 2 + progress,
                    getHeight() - strokeWidth, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(baseOffset, 0, baseOffset * 2 + progress, getHeight(), paint);
        }

        // 进度条.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colorTrack);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The gray track starts at baseOffset + progress and is drawn after the fill, so it
            // covers the fill from there to trackInset short of the right edge.
            canvas.drawRoundRect(baseOffset + progress, 0,
                    layoutWidth - trackInset, getHeight(), cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(baseOffset + progress, 0, layoutWidth - trackInset, getHeight(),
                    paint);
        }

        // 未拖动时居中显示提示文字。
        if (progress == baseOffset) {
            paint.setColor(colorShadow);
            // 微调文字垂直对齐的位置。
            final Paint.FontMetrics metrics = paint.getFontMetrics();
            // top is negative and bottom positive, so subtracting their halves centers the glyph
            // box on the view's middle. For example, height 80, top -20 and bottom 6 give 40 + 10
            // - 3 = 47.
            final int baseline =
                    (int) ((canvasHeight >> 1) - metrics.top / 2 - metrics.bottom / 2);
            // x is half the layout width, used with the CENTER alignment set in the constructor
            // and shifted by the canvas translation.
            canvas.drawText(tipText, (layoutWidth >> 1), baseline, paint);
        }

        // 画滑块按钮，垂直居中。
        final Bitmap thumb =
                state == 2 ? thumbFail : state == 3 ? thumbSuccess
                        : thumbNormal;
        // The thumb's top is the center minus the radius, and its left edge equals progress.
        canvas.drawBitmap(thumb, progress, offsetY - thumbRadius, null);

        canvas.restore();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the touch unhandled, so no drag can start while
        // loading.
        if (!enabled) return false;

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int width = this.getWidth();
        final int offsetY = this.getHeight() / 2;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 触摸点落在滑块位置。
                if (x > progress + strokeInset && x < progress + 2 * thumbRadius + strokeInset
                        && y > offsetY - thumbRadius && y < offsetY + thumbRadius) {
                    dragging = true;
                    // The move and release cases check dragging, so only a gesture that began on
                    // the thumb counts.
                    state = 1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 触摸点落在进度条左右边界。
                if (dragging && x >= thumbRadius + strokeInset
                        && x <= width - thumbRadius - strokeInset) {
                    progress = x - thumbRadius - strokeInset;
                    if (listener != null) {
                        // 将内部控件尺寸转为实际尺寸。
                        ((BlockVerifyLayout) listener).setOffset((int) (progress * scale));
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Completion is reported only when this gesture started on the thumb.
                if (dragging && listener != null) {
                    ((BlockVerifyLayout) listener).notifySlideDone();
                }
                dragging = false;
                // Calling performClick from an overridden onTouchEvent keeps accessibility click
                // handling working.
                performClick();
                break;
            default:
                break;
        }
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }

    /**
     * Marker interface with no methods, because the view reaches the listener through casts.
     */
    public interface SeekListener {
    }
}
