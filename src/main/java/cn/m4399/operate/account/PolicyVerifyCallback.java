/*
 * Receives the notice dialog's outcome for a policy login. Success retries the login with the
 * owner's saved activity, request code and both callbacks, and code 5 exits the process from the
 * current activity. Any other failure reports code 24 with the original message to the main
 * callback.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.provider.OperateSdk;
import app.operate.AppHelper;
import app.operate.Result;
import app.operate.ResultCallback;

final class PolicyVerifyCallback implements ResultCallback<Void> {
    final LoginPolicyCallback owner;

    PolicyVerifyCallback(LoginPolicyCallback loginCallback) {
        this.owner = loginCallback;
    }

    @Override
    public final void onResult(Result<Void> result) {
        if (result.isSuccess()) {
            AccountManager.getInstance().retryLoginWithPolicy(owner.activity, owner.requestCode, owner.callback, owner.policyCallback);
        } else if (result.getCode() == 5) {
            AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
        } else {
            owner.callback.onResult(new Result<>(result.getMessage(), false, 24));
        }
    }
}
