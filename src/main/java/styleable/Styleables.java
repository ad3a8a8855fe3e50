package styleable;

import cn.m4399.operate.R;

/**
 * The attribute sets the SDK's custom views read, as aapt sorts them from res/values/attrs.xml.
 */
public final class Styleables {
    /** strokeColor (index 0), strokeWidth (index 1). */
    public static final int[] STROKE_CARD_VIEW = R.styleable.RoundedCardView;
    /** android:foreground (0), android:foregroundGravity (1), foregroundInsidePadding (2). */
    public static final int[] FOREGROUND_LAYOUT = R.styleable.ForegroundLayout;

    private Styleables() {
    }
}
