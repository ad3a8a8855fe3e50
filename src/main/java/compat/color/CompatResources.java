/*
 * Returns ColorStateLists, using the framework directly on API 23 and up and otherwise inflating
 * XML selectors against the context's theme. Below API 23 a cache keyed by context and resource id
 * is checked first under cacheLock. Entries built under a different Configuration are evicted, and
 * successful inflations are cached. Color ints and failed inflations go to ContextCompat.
 */
package compat.color;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ColorStateListInflaterCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class CompatResources {
    /**
     * One reusable TypedValue per thread, so resolving a resource needs no lock and allocates only
     * on a thread's first call.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
    /**
     * Keyed weakly by Context, so a context's cached lists can be dropped once that context is no
     * longer referenced; each value maps a resource id to its inflated list.
     */
    private static final WeakHashMap<Context, SparseArray<CacheEntry>> configCache = new WeakHashMap<>(0);
    private static final Object cacheLock = new Object();

    private static void cacheColorStateList(Context context, int resId, ColorStateList colorStateList) {
        synchronized (cacheLock) {
            SparseArray<CacheEntry> resIds = configCache.get(context);
            if (resIds == null) {
                resIds = new SparseArray<>();
                configCache.put(context, resIds);
            }
            // Records the Configuration current at inflation, which loadColorStateList later
            // compares to decide whether the entry is still usable.
            resIds.append(resId, new CacheEntry(colorStateList, context.getResources().getConfiguration()));
        }
    }

    public static ColorStateList loadColorStateList(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= 23) return context.getColorStateList(resId);
        ColorStateList colorStateList = null;
        synchronized (cacheLock) {
            SparseArray<CacheEntry> resIds = configCache.get(context);
            if (resIds != null && resIds.size() > 0) {
                CacheEntry entry = resIds.get(resId);
                if (entry != null) {
                    // Cached entries are only valid for the configuration they were inflated with
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        colorStateList = entry.colorStateList;
                    } else {
                        // The stale entry is evicted, so the code below inflates a fresh list for
                        // the new configuration, for example after a locale or night-mode change.
                        resIds.remove(resId);
                    }
                }
            }
        }
        if (colorStateList != null) return colorStateList;

        Resources resources = context.getResources();
        TypedValue value = typedValueCache.get();
        if (value == null) {
            value = new TypedValue();
            typedValueCache.set(value);
        }
        resources.getValue(resId, value, true);
        // Plain color ints are left to the framework; anything else is inflated from XML
        boolean isColorInt = value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
        ColorStateList stateList = null;
        // An inflation failure is logged and swallowed, leaving stateList null so control falls
        // through to ContextCompat; the parser is closed on both paths.
        if (!isColorInt) {
            Resources res = context.getResources();
            XmlResourceParser parser = res.getXml(resId);
            try {
                stateList = ColorStateListInflaterCompat.createFromXml(res, parser, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            } finally {
                parser.close();
            }
        }
        if (stateList != null) {
            cacheColorStateList(context, resId, stateList);
        } else return ContextCompat.getColorStateList(context, resId);
        return stateList;
    }


    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }

    private final static class CacheEntry {
        final ColorStateList colorStateList;
        final Configuration configuration;

        CacheEntry(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
