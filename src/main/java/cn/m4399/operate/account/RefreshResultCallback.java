/*
 * On success it runs startQuickLogin and gives the caller a Result built from the quick-login
 * outcome and the AuthInfo it received, so the caller sees both at once. On failure the AuthInfo
 * result is passed through unchanged and quick login is not tried.
 */
package cn.m4399.operate.account;

import quickauth.AuthService.AuthInfo;
import app.operate.Result;
import app.operate.ResultCallback;

/**
 * 成功后进行一键登录，并将一键登录结果与数据一并回调
 */

final class RefreshResultCallback implements ResultCallback<AuthInfo> {

    private final ResultCallback callback;
    private final LoginFlow loginFlow;
    RefreshResultCallback(final LoginFlow loginFlow, final ResultCallback callback) {
        this.loginFlow = loginFlow;
        this.callback = callback;
    }

    @Override
    public final void onResult(final Result<AuthInfo> result) {
        if (result.isSuccess()) {
            final ResultCallback quickLoginCallback = new ResultCallback<Void>() {
                @Override
                public final void onResult(Result<Void> quickLoginResult) {
                    // result is captured from the outer onResult, so the AuthInfo is the one that
                    // started this quick-login attempt.
                    callback.onResult(new Result<>(quickLoginResult, result.getData()));
                }
            };
            LoginFlow.startQuickLogin(loginFlow, quickLoginCallback);
        } else {
            callback.onResult(result);
        }
    }
}
