/*
 * Static checks over Result codes used by the login flow, plus an empty callback for callers that
 * ignore the login result. isSuccessCode accepts 100 or 200, and isLoggedInCode also accepts 201
 * and 202. isRetryableError is true for any failed result, and also for codes 401 to 403 even when
 * isSuccess is true.
 */
package cn.m4399.operate.account;

import app.operate.Result;
import app.operate.ResultCallback;

public final class LoginResultChecker implements ResultCallback {

    public static boolean isSuccessCode(Result result) {
        int code = result.getCode();
        return code == 100
                || code == 200;
    }

    public static boolean isRetryableError(Result result) {
        int code = result.getCode();
        return !result.isSuccess()
                || code == 401
                || code == 402
                || code == 403;
    }

    public static boolean isLoggedInCode(Result result) {
        int code = result.getCode();
        return code == 100
                || code == 200
                || code == 201
                || code == 202;
    }

    @Override
    public void onResult(Result result) {
    }

    public static void logoutUser() {
        AccountManager.getInstance().clearUser();
    }
}
