/*
 * Follows the same flow as LoginCallback but carries a policy callback: success shows the notice
 * dialog wired to PolicyVerifyCallback, code 200 retries through retryLoginWithPolicy with both
 * callbacks, and any other failure reports code 24 to the main callback only.
 */
package cn.m4399.operate.account;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;

final class LoginPolicyCallback implements ResultCallback<LoginNotice> {
    final Activity activity;
    final int requestCode;
    final ResultCallback callback;
    /**
     * Passed on unchanged on every retry and never invoked in this class.
     */
    final ResultCallback policyCallback;

    LoginPolicyCallback(Activity activity, int requestCode, ResultCallback callback, ResultCallback policyCallback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
        this.policyCallback = policyCallback;
    }

    @Override
    public final void onResult(Result<LoginNotice> result) {
        if (result.isSuccess()) {
            new LoginNoticeDialog(activity, result.getData(), new PolicyVerifyCallback(this)).show();
        } else if (result.getCode() == 200) {
            AccountManager.getInstance().retryLoginWithPolicy(activity, requestCode, callback, policyCallback);
        } else {
            callback.onResult(new Result<>(result.getMessage(), false, 24));
        }
    }
}
