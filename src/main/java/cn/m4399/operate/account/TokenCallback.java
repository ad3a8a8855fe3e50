/*
 * Receives the reply to the request sent after a captcha and routes it the same way
 * RefreshTokenCallback does, so a reply that still needs verification opens a new dialog and
 * repeats the cycle.
 */
package cn.m4399.operate.account;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;

final class TokenCallback implements ResultCallback<OauthModel> {
    final GameBoxOauth owner;
    final Activity activity;
    final String refreshToken;
    final String uid;

    TokenCallback(GameBoxOauth gameBoxOauth, Activity activity, String refreshToken, String uid) {
        this.owner = gameBoxOauth;
        this.activity = activity;
        this.refreshToken = refreshToken;
        this.uid = uid;
    }

    @Override
    public final void onResult(Result<OauthModel> result) {
        if (result.isSuccess()) {
            GameBoxOauth.handleLoginResult(owner, activity, result, refreshToken, uid);
        } else {
            GameBoxOauth.reportRefreshError(owner, activity, result);
        }
    }
}
