/*
 * Stand-in for China Telecom's one-tap login SDK, written for this project from its callers: turns
 * the stored text of the log cache back into bytes (Base64).
 */
package cn.com.chinatelecom.account.api.a;

import android.util.Base64;

public final class c_2 {
    public static byte[] a(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
