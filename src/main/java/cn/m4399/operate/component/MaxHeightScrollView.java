/*
 * A ScrollView whose height is capped at a dimension resource. The cap starts from a default
 * notice-dialog dimension and can be changed by resource id.
 */
package cn.m4399.operate.component;

import app.res.DimenRes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {

    private int maxHeight = getResources().getDimensionPixelOffset(
            DimenRes.m4399_ope_notice_dialog_scroll_height);

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a dimension resource id, not a pixel value, and resolves it to pixels at once.
     */
    public final void setMaxHeight(int maxHeightResId) {
        this.maxHeight = getResources().getDimensionPixelOffset(maxHeightResId);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive cap replaces the parent's height spec with AT_MOST, so content shorter than
        // the cap still wraps. A cap of zero or less keeps the parent's spec.
        heightMeasureSpec = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight,
                MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
