/*
 * Keeps a ScrollView from measuring taller than maxHeight pixels by replacing the parent's height
 * spec whenever maxHeight is positive.
 */
package cn.m4399.operate.support.component;

import app.res.DimenRes;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView with a maximum height, taken from its tag or a dimension resource.
 */
public class MaxHeightScrollView extends ScrollView {
    /**
     * In pixels; zero or a negative value leaves measuring to the parent's spec.
     */
    private int maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tag set in XML is read as a pixel count, so tag "400" caps the view at 400 px. A
        // non-numeric tag lands in the catch and the dimension resource is used instead.
        String tag = (String) getTag();
        try {
            if (!TextUtils.isEmpty(tag)) {
                maxHeight = Integer.parseInt(tag);
            } else {
                maxHeight = getResources().getDimensionPixelOffset(DimenRes.m4399_dialog_max_content_height);
            }
        } catch (Exception e) {
            e.printStackTrace();
            maxHeight = getResources().getDimensionPixelOffset(DimenRes.m4399_dialog_max_content_height);
        }
    }

    /**
     * No layout is requested here, so the new cap applies at the next measure pass.
     */
    public final void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // The parent's spec is discarded entirely, so a smaller or EXACTLY offer is also
            // replaced by AT_MOST maxHeight.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
