/*
 * Receives the notice dialog's outcome for LoginCallback: success retries the login with the
 * owner's activity, request code and callback, code 5 exits the process, and any other failure
 * reports code 24 with the original message.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.provider.OperateSdk;
import app.operate.AppHelper;
import app.operate.Result;
import app.operate.ResultCallback;

final class VerifyCallback implements ResultCallback<Void> {
    final LoginCallback owner;

    VerifyCallback(LoginCallback loginCallback) {
        this.owner = loginCallback;
    }

    @Override
    public final void onResult(Result<Void> result) {
        if (result.isSuccess()) {
            AccountManager.getInstance().retryLogin(owner.activity, owner.requestCode, owner.callback);
        } else if (result.getCode() == 5) {
            AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
        } else {
            owner.callback.onResult(new Result<>(result.getMessage(), false, 24));
        }
    }
}
