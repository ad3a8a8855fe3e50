/*
 * Receives the reply to the game-box refresh-token login. Success goes to handleLoginResult, which
 * may need the token and uid kept here for a verification step, and failure goes to
 * reportRefreshError.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import app.operate.Result;
import app.operate.ResultCallback;

final class RefreshTokenCallback implements ResultCallback<OauthModel> {
    final GameBoxOauth owner;
    final Activity activity;
    final String refreshToken;
    final String uid;

    RefreshTokenCallback(GameBoxOauth gameBoxOauth, FragmentActivity activity, String refreshToken, String uid) {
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
