/*
 * Draws the floating ball as a square view: it paints the normal or highlighted icon from a
 * BallStyle, can slide the icon half out of view while rotating it, and can add a red badge near
 * its top-left rim. BallBuilder fills a BallStyle with density-scaled sizes and an icon pair, then
 * hands that style to a FloatWindow. Each setter stores its value and redraws only on a real
 * change, so repeating a value costs nothing.
 */
package floatball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import app.operate.ResourceUtils;
import app.res.DrawableIds;

@SuppressLint("ViewConstructor")
class BallView extends View {

    public static final int DEFAULT_STYLE = 0;

    private final Paint paint;
    final BallStyle style;

    private boolean highlighted;
    private boolean showBadge;

    /**
     * Fraction of half the diameter the icon is shifted out of view; 0 draws it in place, 1 moves
     * half of it off.
     */
    private float progress;
    private int rotation;
    /**
     * Slide direction code read by onDraw: 1 left, 2 right, 3 up, any other value down.
     */
    int slideDirection = 1; // left
    private int alpha = 255;

    BallView(Context context, BallStyle style) {
        super(context);

        this.style = style;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(style.size.textSize);
    }

    final void setBallAlpha(int alpha) {
        if (this.alpha == alpha) {
            return;
        }

        this.alpha = alpha;
        invalidate();
    }

    public int getSize() {
        return style.size.diameter;
    }

    /**
     * Nothing happens unless progress changes, so a change of rotation alone is not stored; a
     * negative progress is stored without a redraw, and onDraw then draws the icon unshifted.
     */
    final void setAnimationState(float progress, int rotation) {
        if (progress == this.progress) {
            return;
        }

        this.progress = progress;

        if (rotation != this.rotation) {
            this.rotation = rotation;
        }

        if (progress >= 0) {
            invalidate();
        }
    }

    final void setHighlighted(boolean highlighted) {
        if (highlighted == this.highlighted) {
            return;
        }

        this.highlighted = highlighted;
        invalidate();
    }

    final void setBadgeVisible(boolean visible) {
        if (showBadge == visible) {
            return;
        }

        this.showBadge = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = style.size.diameter;
        int half = size / 2;

        // The rotate pivot is the icon centre after the translate: for left with progress 0.5 and
        // half 90, the pivot x is 45 and the icon moves 45 px left, so its centre lands on the
        // pivot. The down branch translates without rotating.
        if (progress > 0) {
            // Slide half of the ball out of the screen in the current direction
            if (slideDirection == 2) { // right
                canvas.rotate(rotation, (1 + progress) * half, half);
                canvas.translate(progress * half, 0);
            } else if (slideDirection == 1) { // left
                canvas.rotate(rotation, (1 - progress) * half, half);
                canvas.translate(-progress * half, 0);
            } else if (slideDirection == 3) { // up
                canvas.rotate(rotation, half, (1 - progress) * half);
                canvas.translate(0, -progress * half);
            } else {
                canvas.translate(0, progress * half);
            }
        }

        // Index 1 of the pair is the highlighted icon, index 0 the normal one; bounds and alpha
        // are set again on every draw from the current diameter and alpha.
        Drawable icon = style.icons.drawables[highlighted ? 1 : 0];
        icon.setBounds(0, 0, size, size);
        icon.setAlpha(alpha);
        icon.draw(canvas);

        if (showBadge) {
            int badgeSize = style.size.badgeRadius;
            Paint p = paint;
            p.setColor(Color.RED);
            // Puts the badge centre on the 45° diagonal towards the top-left, (half - badgeSize)
            // from the ball centre, so the dot touches the rim from inside; with half 90 and badge
            // 12 px, x = y ≈ 34.8.
            float x = half - (half - badgeSize) * 0.70710677F;
            canvas.drawCircle(x, x, badgeSize, p);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and always takes a diameter-by-diameter square.
        int size = style.size.diameter;
        setMeasuredDimension(size, size);
    }

    static final class BallBuilder {

        private final BallStyle style;
        private final Context context;

        /**
         * Converts one dp and one sp to pixels with the activity's display metrics, then fills the
         * default style: 60 dp diameter, 9 sp text, 4 dp badge radius, and the same logo loaded
         * twice as normal and highlighted icon.
         */
        BallBuilder(Activity cxt) {
            this.context = cxt;
            style = new BallStyle();

            Resources res = cxt.getResources();
            float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    res.getDisplayMetrics());  // dp
            float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                    res.getDisplayMetrics());  // sp

            BallStyle.BallSize size = style.size;
            size.diameter = (int) (60 * dp);    // 直径
            size.textSize = (int) (9 * sp);     // 字体大小
            size.badgeRadius = (int) (4 * dp);  // 角标半径
            size.dockSide = Color.WHITE;

            Drawable[] icons = new Drawable[2];  // 正常和隐藏icon
            int icon = DrawableIds.m4399_ope_pop_logo_one_normal;
            icons[0] = ResourceUtils.getDrawable(icon);
            icons[1] = ResourceUtils.getDrawable(icon);
            style.icons.drawables = icons;
        }

        /**
         * The FloatWindow receives this builder's style object, so setter calls made after build
         * still write into that same object.
         */
        public FloatWindow build() {
            return new FloatWindow(context, style);
        }

        final void setDockSide(int side) {
            style.size.dockSide = side;
        }

        /**
         * Positions 1 to 3 load a new normal and highlighted pair; any other position keeps the
         * pair already in the style, which is the constructor's default logo.
         */
        final void setIconStyle(int position) {  // 根据item索引设置icon
            Drawable[] imgDraw = new Drawable[2];
            BallStyle style = this.style;
            if (position == 1) {
                imgDraw[0] = ResourceUtils.getDrawable(DrawableIds.m4399_ope_pop_logo_two_normal);
                imgDraw[1] = ResourceUtils.getDrawable(DrawableIds.m4399_ope_pop_logo_two_hide);
            } else if (position == 2) {
                imgDraw[0] = ResourceUtils.getDrawable(DrawableIds.m4399_ope_pop_logo_three_normal);
                imgDraw[1] = ResourceUtils.getDrawable(DrawableIds.m4399_ope_pop_logo_two_hide);
            } else if (position == 3) {
                imgDraw[0] = ResourceUtils.getDrawable(DrawableIds.m4399_ope_pop_logo_four_normal);
                imgDraw[1] = ResourceUtils.getDrawable(DrawableIds.m4399_ope_pop_logo_one_hide);
            } else {
                imgDraw = style.icons.drawables;
            }
            style.icons.drawables = imgDraw;
        }
    }

    static final class BallStyle {

        final BallSize size;
        final IconSet icons;

        BallStyle() {
            size = new BallSize();
            icons = new IconSet();
        }

        final class IconSet {
            Drawable[] drawables;
        }

        final class BallSize {
            int diameter;
            int textSize;
            int badgeRadius;
            int dockSide;
        }
    }
}
