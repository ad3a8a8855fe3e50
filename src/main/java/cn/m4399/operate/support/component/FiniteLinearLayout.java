/*
 * Caps a LinearLayout's height at the dialog's finite-height dimension. When the parent offers
 * more than that, the height spec is replaced by AT_MOST that dimension before normal measuring
 * runs.
 */
package cn.m4399.operate.support.component;

import app.operate.ResourceUtils;
import app.res.DimenRes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FiniteLinearLayout extends LinearLayout {
    public FiniteLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expectedHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The layout editor reads the dimension from the view's own resources, and at run time it
        // comes from ResourceUtils.
        int deprecatedHeight = isInEditMode() ?
                getResources().getDimensionPixelOffset(DimenRes.m4399_dialog_finite_height) :
                ResourceUtils.getResources().getDimensionPixelOffset(DimenRes.m4399_dialog_finite_height);
        // Example: if the parent offers 900 px and the dimension is 600 px, the spec becomes
        // AT_MOST 600. An offer of 500 px keeps its original size and mode, and an UNSPECIFIED
        // spec of size 0 is not capped.
        if (expectedHeight > deprecatedHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(deprecatedHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
