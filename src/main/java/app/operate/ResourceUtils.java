/*
 * Static shortcuts turn resource ids into strings, colors, drawables and display metrics, all read
 * through SdkContext's context. There are also text, unit, clipboard and reflective-construction
 * helpers. getStyledText holds the real logic: it walks the %s placeholders of a string resource
 * and splices in styled parts.
 */
package app.operate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resource helpers on the SDK context. An instance is also a download listener: DownloadTask calls
 * onDownloadStart() on start, onDownloadProgress(done, total) on progress and
 * onDownloadFinish(result) at the end; the defaults do nothing.
 */
public class ResourceUtils {
    /**
     * Matches %s or a positional %N$s; group 1 holds "N$" when the placeholder is positional.
     * Other specifiers such as %d are not matched and stay as literal text.
     */
    private static final Pattern FORMAT_ARG = Pattern.compile("%(\\d+\\$)?s");

    public ResourceUtils() {
    }

    public void onDownloadStart() {
    }

    public void onDownloadProgress(long... values) {
    }

    public void onDownloadFinish(Result<Void> result) {
    }

    public static Resources getResources() {
        return SdkContext.getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getStringFormat(int resId, Object... args) {
        return getResources().getString(resId, args);
    }

    /**
     * Fills the %s (or %1$s) placeholders of the format string with the given texts, each
     * carrying its own styles.
     */
    @SafeVarargs
    public static CharSequence getStyledText(int fmtResId,
                                             Pair<? extends CharSequence, CharacterStyle[]>... parts) {
        String format = getString(fmtResId);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher m = FORMAT_ARG.matcher(format);
        int last = 0;
        // next counts only unnumbered placeholders, so "%s %1$s %s" uses parts 0, 0 and 1.
        int next = 0;
        while (m.find()) {
            builder.append(format, last, m.start());
            // Drops the trailing $ and converts to a 0-based index, so "2$" gives 1 and "0$" gives
            // -1.
            int index = m.group(1) != null
                    ? Integer.parseInt(m.group(1).substring(0, m.group(1).length() - 1)) - 1
                    : next++;
            // A placeholder with no matching part, such as %3$s with two parts or %0$s, is left
            // out of the output instead of throwing.
            if (index >= 0 && index < parts.length) {
                Pair<? extends CharSequence, CharacterStyle[]> part = parts[index];
                int start = builder.length();
                builder.append(part.first);
                if (part.second != null) {
                    for (CharacterStyle style : part.second) {
                        // wrap gives each span its own object. Setting one style object twice
                        // would move its span, so this lets the same style array be reused across
                        // parts and calls.
                        builder.setSpan(CharacterStyle.wrap(style), start, builder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            last = m.end();
        }
        // Appends the text after the last placeholder, or the whole string when nothing matched.
        builder.append(format, last, format.length());
        return builder;
    }

    public static String formatTime(long millis, String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // uses the default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(SdkContext.getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(SdkContext.getContext(), resId);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 1.5dp at
        // density 3 is 4.5px, which gives 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics()) + 0.5f);
    }

    public static int pxToDp(float px) {
        // Same rounding in reverse: 5px at density 3 is about 1.67, which gives 2dp.
        return (int) (px / getDisplayMetrics().density + 0.5f);
    }

    /**
     * With no texts the result is true; any null or empty text makes it false.
     */
    public static boolean allNotEmpty(CharSequence... texts) {
        for (CharSequence text : texts) {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) SdkContext.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * Creates an instance through the no-argument constructor, also a private one (response
     * parsers are private nested classes). Returns null when that fails.
     */
    public static <T> T newInstance(Class<T> cls) {
        try {
            Constructor<T> ctor = cls.getDeclaredConstructor();
            // setAccessible lets a private constructor run. A missing no-argument constructor, or
            // one that throws, is logged as an error before null is returned.
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            Logger.logErrorValue(e);
            return null;
        }
    }
}
