/*
 * Routes the response of the refresh-token login started by QuickLoginListener. Success goes to
 * handleRefreshResult, which may open a verification dialog before reporting. Failure goes to
 * finishRefreshLogin, which reports the error and then notifies AccountManager.
 */
package cn.m4399.operate.account;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;

/**
 * 处理一键登录后刷新登录的结果
 */

final class VerifyLoginCallback implements ResultCallback<OauthModel> {

    private final Activity activity;
    private final String refreshToken;
    private final LoginFlow loginFlow;
    private final String uid;
    VerifyLoginCallback(final LoginFlow loginFlow, final Activity activity,
           final String refreshToken, final String uid) {
        this.loginFlow = loginFlow;
        this.activity = activity;
        this.refreshToken = refreshToken;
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
