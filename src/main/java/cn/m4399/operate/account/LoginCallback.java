/*
 * Handles the login-notice check for a login with a request code. Success shows the notice dialog
 * with a VerifyCallback that points back here, and a failure with code 200 retries the login at
 * once through AccountManager. Any other failure reaches the caller as a failed result with code
 * 24 and the original message.
 */
package cn.m4399.operate.account;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;

final class LoginCallback implements ResultCallback<LoginNotice> {
    final Activity activity;
    final int requestCode;
    final ResultCallback callback;

    LoginCallback(Activity activity, int requestCode, ResultCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public final void onResult(Result<LoginNotice> result) {
        if (result.isSuccess()) {
            new LoginNoticeDialog(activity, result.getData(), new VerifyCallback(this)).show();
        } else if (result.getCode() == 200) {
            AccountManager.getInstance().retryLogin(activity, requestCode, callback);
        } else {
            callback.onResult(new Result<>(result.getMessage(), false, 24));
        }
    }
}
