/*
 * Static helper that forwards attribute lookups to Context.obtainStyledAttributes.
 */
package theming;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Reads a view's attributes through the context's theme.
 */
public final class ThemedAttributes {
    private ThemedAttributes() {
    }

    /**
     * The caller owns the returned TypedArray and must recycle it after reading.
     */
    public static TypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs,
                                                    int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }
}
