/*
 * Routes the response of a refresh-token login that is retried after verification. Success goes to
 * handleRefreshResult, which can ask for verification again with the same token and uid. Failure
 * goes to finishRefreshLogin for reporting. Its logic matches VerifyLoginCallback; only the
 * request that feeds it differs.
 */
package cn.m4399.operate.account;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;

/**
 * 验证后刷新登录的结果处理
 */

final class RefreshLoginCallback implements ResultCallback<OauthModel> {

    private final Activity activity;
    private final String refreshToken;
    private final LoginFlow loginFlow;
    private final String uid;
    RefreshLoginCallback(final LoginFlow loginFlow, final Activity activity,
           final String token, final String uid) {
        this.loginFlow = loginFlow;
        this.activity = activity;
        this.refreshToken = token;
        this.uid = uid;
    }

    @Override
    public final void onResult(Result<OauthModel> result) {
        if (result.isSuccess()) {
            LoginFlow.handleRefreshResult(loginFlow, activity, result, refreshToken, uid);
        } else {
            LoginFlow.finishRefreshLogin(loginFlow, activity, result);
        }
    }
}
