package util;

import android.content.res.Configuration;
import android.provider.Settings;

import app.operate.SdkContext;

/**
 * Text building and the screen checks that layouts rest on.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The parts one after the other; a StringBuilder part gives its content.
     */
    public static String concat(Object... parts) {
        return newBuilder(parts).toString();
    }

    public static StringBuilder newBuilder(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static boolean isPortrait() {
        return orientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape() {
        return orientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A phone-sized screen: smaller than the large (tablet) size class.
     */
    public static boolean isNarrowScreen() {
        int size = SdkContext.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * False when the user turned transition animations off.
     */
    public static boolean shouldAnimate() {
        return Settings.Global.getFloat(SdkContext.getContext().getContentResolver(),
                Settings.Global.TRANSITION_ANIMATION_SCALE, 1f) != 0f;
    }

    /**
     * Name of an event-bus thread mode; XBus delivers on the main thread (2).
     */
    public static String getThreadMode(int mode) {
        return nameOf(mode, "POSTING", "BACKGROUND", "MAIN");
    }

    public static String popLogoStyleName(int style) {
        return nameOf(style, "NONE", "NORMAL", "LARGE");
    }

    public static String popWinPositionName(int position) {
        return nameOf(position, "NONE", "DEFAULT");
    }

    private static String nameOf(int value, String... names) {
        return value >= 0 && value < names.length ? names[value] : String.valueOf(value);
    }

    private static int orientation() {
        return SdkContext.getContext().getResources().getConfiguration().orientation;
    }
}
