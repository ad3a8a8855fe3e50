package cn.m4399.operate.anti;

import android.content.Context;
import android.content.SharedPreferences;
import app.operate.SdkContext;

/**
 * The preference manager for anti-addiction.
 */
final class AntiPrefs {

    /**
     * Adds a value to current preference.
     *
     * @param value The value.
     * @param name  The name for preference.
     */
    static void addCount(int value, String name) {
        // Every accessor does nothing, or returns 0, while the SDK context is null, so nothing is
        // stored before it is set.
        SharedPreferences pref = prefs();
        if (pref == null) {
            return;
        }
        // A missing key counts as 0, so the first add stores value itself. apply() writes in the
        // background but updates memory at once, so getCount sees the new value straight away.
        int count = pref.getInt(name, 0) + value;
        pref.edit().putInt(name, count).apply();
    }

    /**
     * Clears all preferences.
     */
    static void clearAll() {
        SharedPreferences pref = prefs();
        if (pref == null) {
            return;
        }
        // Removes every key in the file, for all names and not only the current user.
        pref.edit().clear().apply();
    }

    /**
     * Get current value from the preference.
     *
     * @param name The name for preference to get.
     * @return The value.
     */
    static int getCount(String name) {
        SharedPreferences pref = prefs();
        if (pref == null) {
            return 0;
        }
        return pref.getInt(name, 0);
    }

    private static SharedPreferences prefs() {
        Context context = SdkContext.getContext();
        if (context == null) {
            return null;
        }
        // All counts share one private preference file, keyed by name.
        return context.getSharedPreferences("sdk_anti_module",
                Context.MODE_PRIVATE);
    }

    /**
     * Puts the value to current preference.
     *
     * @param value The value to put.
     * @param name  The name for preference to put.
     */
    static void putCount(int value, String name) {
        SharedPreferences pref = prefs();
        if (pref == null) {
            return;
        }
        pref.edit().putInt(name, value).apply();
    }
}
