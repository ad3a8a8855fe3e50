/*
 * Reads plain, unencoded keys from the app's default SharedPreferences, unlike PrefStore, which
 * encodes keys and values.
 */
package app.store2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.operate.SdkContext;

public final class PrefValues {

    /**
     * Returns 0 when the key is absent.
     */
    public static int readInt(String key) {
        int i = 0;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SdkContext.getContext());
        if (preferences != null) {
            i = preferences.getInt(key, 0);
        }
        return i;
    }

    public static String readString(String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SdkContext.getContext());
        if (preferences != null) {
            String string = preferences.getString(key, value);
            // An empty stored string falls back to the caller's value, so a stored "" with default
            // "x" gives "x".
            if (!TextUtils.isEmpty(string)) {
                value = string;
            }
            return value;
        }
        return value;
    }

    public static boolean isToastOpen() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SdkContext.getContext());
        if (preferences != null) {
            // The toast flag is off unless that key was stored as true.
            return preferences.getBoolean("key_set_toast_open", false);
        }
        return false;
    }
}
