/*
 * Stand-in for China Telecom's one-tap login SDK, written for this project from its callers: the
 * packing of the log cache and of the log upload. The stand-in uses no cipher: the cache is kept as
 * Base64 text (read back by api.a.c_2) and the upload carries the JSON as it is.
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class Helper {
    public static String eneulret(String plain) {
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static byte[] dneulret(byte[] packed) {
        return packed;
    }

    public static String guulam(Context context, String json) {
        return json;
    }
}
