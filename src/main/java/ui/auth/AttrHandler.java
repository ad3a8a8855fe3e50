/*
 * Reads per-view values out of layout XML. Each subclass picks one view id with matchesView, takes
 * that view's attributes through applyAttribute and keeps the results in its own fields. The
 * static helpers turn raw attribute strings into color ints and dp or sp counts, and return the
 * caller's default when parsing throws. screenHeightDp is computed once, when the class
 * initializes, and is shared by every subclass.
 */
package ui.auth;

import android.graphics.Color;
import android.util.DisplayMetrics;

import app.operate.ResourceUtils;

/**
 * XML属性处理器
 */
abstract class AttrHandler {
    /**
     * Screen height in dp, truncated. For example, 2340 px at density 3.0 gives 780.
     */
    protected static int screenHeightDp;

    /**
     * "@<id>" is read as a numeric color resource id and resolved through getColor. Any other
     * string, such as "#FF0000", goes to Color.parseColor. Any throwable, including the one a null
     * value causes, returns defaultColor.
     */
    static int parseColor(int defaultColor, String value) {
        try {
            if (value.startsWith("@")) {
                int resId = Integer.parseInt(value.replace("@", ""));
                return ResourceUtils.getResources().getColor(resId);
            }
            return Color.parseColor(value);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return defaultColor;
    }

    /**
     * "12.5dip" gives 12 (truncated). "@<id>" converts the pixel dimension back using
     * density, rounded: 63 px / 2.625 = 24. Other forms such as "12dp" return the default.
     */
    static int parseDp(int defaultValue, String value) {
        // A null value throws inside the try, so it gets the default as well.
        try {
            if (value.endsWith("dip")) {
                return (int) Float.parseFloat(value.replace("dip", ""));
            }

            if (value.startsWith("@")) {
                int resId = Integer.parseInt(value.replace("@", ""));
                float density = ResourceUtils.getResources().getDisplayMetrics().density;
                return (int) (ResourceUtils.getResources().getDimensionPixelOffset(resId) / density + 0.5f);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Same rules as parseDp, with an "sp" suffix instead of "dip" and scaledDensity for "@<id>".
     */
    static int parseSp(int defaultValue, String value) {
        try {
            if (value.endsWith("sp")) {
                return (int) Float.parseFloat(value.replace("sp", ""));
            }

            if (value.startsWith("@")) {
                int resId = Integer.parseInt(value.replace("@", ""));
                float density = ResourceUtils.getResources().getDisplayMetrics().scaledDensity;
                return (int) (ResourceUtils.getResources().getDimensionPixelOffset(resId) / density + 0.5f);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return defaultValue;
    }

    static {
        // Runs on first use of any handler or helper, so ResourceUtils must already be able to
        // return resources at that point.
        DisplayMetrics displayMetrics = ResourceUtils.getResources().getDisplayMetrics();
        screenHeightDp = (int) (displayMetrics.heightPixels / displayMetrics.density);
    }

    /**
     * Only attributes of tags whose id passes this check reach applyAttribute.
     */
    abstract boolean matchesView(int id);

    /**
     * key is the attribute's resource value, or 0 when it is not a reference. name is the
     * attribute name and value is its raw string. The method is called once per attribute of a
     * matching tag.
     */
    abstract void applyAttribute(int key, String name, String value);
}
