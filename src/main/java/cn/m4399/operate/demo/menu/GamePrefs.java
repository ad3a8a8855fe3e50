/*
 * Reads and writes single values in the default SharedPreferences of DemoSettings.appContext, so
 * DemoSettings.init must have run first. Each call fetches the preferences anew and writes with
 * apply, which updates memory at once and writes to disk in the background.
 */
package cn.m4399.operate.demo.menu;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public final class GamePrefs {

    public static String getGamePackageName() {
        String gamePackageName = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DemoSettings.appContext);
        if (prefs != null) {
            gamePackageName = prefs.getString("game_package_name_key", null);
            // An empty stored name is treated like a missing one, so callers only need to test for
            // null.
            if (TextUtils.isEmpty(gamePackageName)) {
                gamePackageName = null;
            }
        }

        return gamePackageName;
    }

    public static void saveInt(int val, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DemoSettings.appContext);
        if (prefs != null) {
            prefs.edit().putInt(key, val).apply();
        }
    }

    public static void saveString(String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DemoSettings.appContext);
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }
}
