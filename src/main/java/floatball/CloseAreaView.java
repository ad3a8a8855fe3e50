/*
 * Shows a full-width overlay window near the bottom of the screen that acts as a drop target while
 * the ball is dragged, switching to the active icon, text and text colour when the ball centre is
 * inside it. It places itself through WindowManager: updateLayout adds the window on first use,
 * show and hide toggle view visibility and window alpha, setScreenSize moves it, and remove takes
 * it off. The attached, shown and pendingShow flags decide which of these calls reach the window
 * manager. The window is not touchable, so touches pass through to what lies below.
 */
package floatball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import app.operate.ResourceUtils;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.ResourceIds;

@SuppressLint("ViewConstructor")
final class CloseAreaView extends View {

    private int screenWidth;
    private int screenHeight;
    private boolean highlighted;

    private final CloseAreaStyle style = new CloseAreaStyle();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final RectF rect = new RectF();

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;

    /**
     * True only after show made an attached window visible; hide clears it.
     */
    private boolean shown;
    /**
     * Starts true so the first hide runs even before any show; hide clears it.
     */
    private boolean pendingShow;
    /**
     * Set before addView is tried, so a failed add still counts as attached and
     * updateLayout(false) does not add again.
     */
    private boolean attached;

    CloseAreaView(Activity cxt) {
        super(cxt);

        Resources res = getResources();
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics());  // dp
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, res.getDisplayMetrics());  // sp

        CloseAreaStyle.CloseAreaColors colors = style.colors;
        colors.normalColor = Color.WHITE;
        colors.highlightColor = ResourceUtils.getColor(ColorRes.m4399_color_primary);
        CloseAreaStyle.CloseAreaSize size = style.size;
        size.edgeSize = (int) (60 * dp);  // 60dp
        size.width = (int) (280 * dp);
        size.bottomOffset = (int) (23 * dp);  // 23dp
        size.textSize = (int) (14 * sp);
        size.margin = (int) (30 * dp);  // 30dp
        CloseAreaStyle.CloseAreaIcons icons = style.icons;
        icons.text = ResourceUtils.getString(ResourceIds.m4399_ope_fab_close_area_content);
        icons.activeText = ResourceUtils.getString(ResourceIds.m4399_ope_fab_close_area_content_in);
        icons.icon = ResourceUtils.getDrawable(DrawableIds.m4399_ope_ball_rubbish);
        icons.activeIcon = ResourceUtils.getDrawable(DrawableIds.m4399_ope_ball_rubbish_in);

        pendingShow = true;
        layoutParams = WindowUtils.createLayoutParams(cxt);
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;  // Don't yield touch events.

        windowManager = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        Pair<Integer, Integer> screenSize = WindowUtils.getScreenSize(cxt);
        screenWidth = screenSize.first;
        screenHeight = screenSize.second;

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size.textSize);
    }

    /**
     * Repositions only when the window is not yet added or the caller forces it; the first call
     * adds the window, later forced calls update its layout params.
     */
    private void updateLayout(boolean forcedUpdate) {
        if (!attached || forcedUpdate) {
            // Place the area near the bottom of the screen.
            layoutParams.x = 0;
            // Window top chosen so the area's bottom sits bottomOffset above the screen bottom:
            // with screenHeight 2340, edgeSize 180 and bottomOffset 69, y = 2091.
            layoutParams.y = screenHeight - style.size.edgeSize - style.size.bottomOffset;

            WindowManager wm = windowManager;
            if (!attached) {
                attached = true;
                try {
                    wm.addView(this, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    wm.updateViewLayout(this, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final void show() {
        // While not attached this only adds the window and leaves shown false, so visibility and
        // alpha 1 are applied by a later call; while already shown it does nothing.
        if (!attached || shown) {
            updateLayout(false);
            return;
        }

        shown = true;
        setVisibility(View.VISIBLE);
        layoutParams.alpha = 1.0f;
        try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void updateHighlight(int ballX, int ballY) {
        CloseAreaStyle.CloseAreaSize cfg = style.size;
        // margin (30 dp) is half the ball's default 60 dp diameter, so adding it to the ball's
        // top-left corner approximates the ball centre.
        int x = ballX + cfg.margin;  // 球的中心点
        int y = ballY + cfg.margin;

        CloseAreaStyle.CloseAreaSize size = style.size;
        // The centre must fall inside the area's horizontal band and vertical span; with
        // screenWidth 1080 and width 840, x must lie between 120 and 960. Height comes from the
        // laid-out view, so while getHeight() is 0 the vertical span is empty.
        boolean highlighted = x > (screenWidth - size.width) / 2 && x < (screenWidth + size.width) / 2 &&
                y > (screenHeight - getHeight()) - size.bottomOffset &&
                y < screenHeight - size.bottomOffset;
        if (highlighted != this.highlighted) {
            this.highlighted = highlighted;
            invalidate();
        }
    }

    final void remove() {
        if (!attached) {
            return;
        }

        attached = false;
        try {
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The window itself is updated only while attached; otherwise only the view's own state
     * changes.
     */
    final void hide() {
        if (!shown && !pendingShow) {
            return;
        }

        pendingShow = false;
        shown = false;
        setVisibility(View.GONE);
        layoutParams.alpha = 0.0f;
        try {
            if (attached) {
                windowManager.updateViewLayout(this, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final boolean isHighlighted() {
        return highlighted;
    }

    final void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // The window stays added; only its place follows the new size.
        if (attached) {
            updateLayout(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = paint;
        p.setColor(ResourceUtils.getColor(ColorRes.m4399_ope_color_fab_gc_black));
        // 179 of 255 is about 70% opacity and applies to the rounded backdrop only; alpha goes
        // back to 255 before the text, and the corner radius is an eighth of edgeSize (22 px for
        // 180).
        p.setAlpha(179);
        CloseAreaStyle.CloseAreaSize size = style.size;
        float edgeSize = size.edgeSize >> 3;
        float width = size.width;
        RectF rect = this.rect;
        rect.set((getWidth() - width) / 2, 0, (getWidth() + width) / 2, getHeight());
        canvas.drawRoundRect(rect, edgeSize, edgeSize, p);

        p.setAlpha(255);
        Paint.FontMetrics metrics = p.getFontMetrics();
        int middleHeight = getHeight() / 2;
        // Centres the text vertically: ascent is negative, so subtracting half of ascent plus
        // descent puts the baseline half the glyph height below the middle.
        float baseline = middleHeight - (metrics.descent + metrics.ascent) / 2;
        int sWidth = style.size.textSize;
        int y = (int) baseline;
        Drawable icon;
        String text;
        boolean isHighlighted = highlighted;
        if (isHighlighted) {
            icon = style.icons.activeIcon;
        } else {
            icon = style.icons.icon;
        }

        if (isHighlighted) {
            text = style.icons.activeText;
        } else {
            text = style.icons.text;
        }

        if (isHighlighted) {
            p.setColor(style.colors.highlightColor);
        } else {
            p.setColor(style.colors.normalColor);
        }

        // Text is centred half a textSize right of the view centre and the icon's right edge goes
        // at the centre minus half the text width, leaving a textSize/2 gap: with width 1080,
        // textSize 42 and text width 300, the text spans 411 to 711 and the icon ends at 390.
        int x = (getWidth() + sWidth) >> 1;
        canvas.drawText(text, x, y, p);

        x = getWidth() / 2;
        int textWidth = (int) p.measureText(text);
        x = x - textWidth / 2;

        // The icon is a 20 dp square centred vertically on the view.
        icon.setBounds(x - ResourceUtils.dpToPx(20), middleHeight - ResourceUtils.dpToPx(10), x, middleHeight + ResourceUtils.dpToPx(10));
        icon.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Requests the full screen width and edgeSize as height, reusing the width spec's mode for
        // both.
        int maxWidth = MeasureSpec.makeMeasureSpec(screenWidth, mode);
        int maxHeight = MeasureSpec.makeMeasureSpec(style.size.edgeSize, mode);
        super.onMeasure(maxWidth, maxHeight);
    }

    private static final class CloseAreaStyle {

        final CloseAreaColors colors;
        final CloseAreaSize size;
        final CloseAreaIcons icons;

        CloseAreaStyle() {
            colors = new CloseAreaColors();
            size = new CloseAreaSize();
            icons = new CloseAreaIcons();
        }

        final class CloseAreaIcons {
            String text;
            String activeText;
            Drawable icon;
            Drawable activeIcon;
        }

        final class CloseAreaSize {
            int edgeSize;
            int width;
            int textSize;
            int bottomOffset;
            int margin;
        }

        final class CloseAreaColors {
            int normalColor;
            int highlightColor;
        }
    }
}
