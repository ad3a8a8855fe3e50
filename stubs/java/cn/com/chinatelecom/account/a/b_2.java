/*
 * Stand-in for China Telecom's one-tap login SDK, written for this project from its callers: the
 * log cache, one stored text ("" when empty).
 */
package cn.com.chinatelecom.account.a;

import android.content.Context;

public final class b_2 {
    private static final String KEY = "log_cache";

    private static android.content.SharedPreferences store(Context context) {
        return context.getSharedPreferences("ct_account_log", Context.MODE_PRIVATE);
    }

    public static String a(Context context) {
        return store(context).getString(KEY, "");
    }

    public static void a(Context context, String cache) {
        store(context).edit().putString(KEY, cache).apply();
    }
}
