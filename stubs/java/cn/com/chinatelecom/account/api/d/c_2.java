/*
 * Stand-in for China Telecom's one-tap login SDK, written for this project from its callers: the
 * SDK's stored settings (whole numbers by name).
 */
package cn.com.chinatelecom.account.api.d;

import android.content.Context;
import android.content.SharedPreferences;

public final class c_2 {
    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("ct_account_settings", Context.MODE_PRIVATE);
    }

    public static int b(Context context, String key, int defaultValue) {
        return store(context).getInt(key, defaultValue);
    }

    public static void a(Context context, String key, int value) {
        store(context).edit().putInt(key, value).apply();
    }
}
