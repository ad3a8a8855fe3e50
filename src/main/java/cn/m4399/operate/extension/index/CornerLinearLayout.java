/*
 * LinearLayout that clips itself to rounded corners unless clipping is turned off. The radius is
 * fixed at construction from the orientation: 12 dp in portrait and 4 dp otherwise. On Lollipop
 * and later it installs an outline provider with a rounded rectangle and clips to that outline. On
 * older versions it clips the canvas to a path built from the radii array and the size recorded in
 * onMeasure.
 */
package cn.m4399.operate.extension.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import util.StringUtils;
import app.operate.ResourceUtils;

/**
 * 圆角Layout
 */
public class CornerLinearLayout extends LinearLayout {
    // view宽
    private int viewWidth;
    // view高
    private int viewHeight;
    // 为true时不裁剪边角
    private boolean clipEnabled;
    /**
     * Read from the orientation once, in the constructor; a later rotation does not change it.
     */
    private final boolean largeCorners;
    private final int cornerRadius;
    private final float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public CornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        largeCorners = StringUtils.isPortrait();
        // Example: at density 3, portrait gives 12 dp = 36 px and landscape gives 4 dp = 12 px;
        // the int cast drops any fraction.
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                largeCorners ? 12 : 4, ResourceUtils.getResources().getDisplayMetrics());

        // topLeftRadiusX
        // topLeftRadiusY
        // topRightRadiusX
        // topRightRadiusY
        // bottomRightRadiusX
        // bottomRightRadiusY
        // bottomLeftRadiusX
        // bottomLeftRadiusY
        float topRadius = largeCorners ? this.cornerRadius : 0;
        float bottomRadius = this.cornerRadius;
        // In the order listed above, indices 2 and 3 are the top-right corner. So portrait rounds
        // both top corners, landscape rounds only the top-right one, and both bottom corners stay
        // square.
        cornerRadii[0] = topRadius;
        cornerRadii[1] = topRadius;
        cornerRadii[2] = bottomRadius;
        cornerRadii[3] = bottomRadius;
        cornerRadii[4] = 0;
        cornerRadii[5] = 0;
        cornerRadii[6] = 0;
        cornerRadii[7] = 0;
    }

    /**
     * 设置是否跳过边角裁剪
     */
    public final void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // clipEnabled starts false, so clipping happens unless setClipEnabled(true) is called.
        if (!clipEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The bottom edge extends one radius below the view, and in landscape the
                        // left edge starts one radius outside it. Only corners inside the view
                        // come out rounded, which matches the radii array.
                        outline.setRoundRect(largeCorners ? 0 : -cornerRadius, 0,
                                view.getWidth(),
                                view.getHeight() + cornerRadius,
                                cornerRadius);
                    }
                });
                setClipToOutline(true);
            } else {
                int scrollX = getScrollX();
                int scrollY = getScrollY();
                Path path = new Path();
                // 绘制圆角效果
                path.addRoundRect(new RectF(0, scrollY, scrollX + viewWidth, scrollY + viewHeight),
                        cornerRadii,
                        Path.Direction.CW);
                canvas.clipPath(path);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are kept for the pre-Lollipop clip path.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
