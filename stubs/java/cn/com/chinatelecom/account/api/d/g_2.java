/*
 * Stand-in for China Telecom's one-tap login SDK, written for this project from its callers: the
 * SDK's addresses (the log upload).
 */
package cn.com.chinatelecom.account.api.d;

public final class g_2 {
    public static String c() {
        return "https://log.ct-account.example/log/upload";
    }
}
