/*
 * Continues game-box login after a verification step. On success, the captcha answer serialized as
 * JSON and the refresh token are added to the uid parameters and posted, and the OauthModel reply
 * goes to TokenCallback with the same owner, activity, token and uid. On failure, the result is
 * wrapped and passed to finishWithResult, which notifies AccountManager and finishes the activity.
 */
package cn.m4399.operate.account;

import android.app.Activity;

import cn.m4399.operate.account.verify.ParamMap;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;
import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;

import java.util.AbstractMap;

final class CaptchaCallback implements ResultCallback<ParamMap> {
    final GameBoxOauth owner;
    final Activity activity;
    final String refreshToken;
    final String uid;

    CaptchaCallback(GameBoxOauth gameBoxOauth, Activity activity, String refreshToken, String uid) {
        this.owner = gameBoxOauth;
        this.activity = activity;
        this.refreshToken = refreshToken;
        this.uid = uid;
    }

    @Override
    public final void onResult(Result<ParamMap> result) {
        if (result.isSuccess()) {
            JsonMap jsonMap = result.getData();
            Activity activity = this.activity;
            String token = this.refreshToken;
            String userId = this.uid;
            GameBoxOauth gameBoxOauth = this.owner;
            AbstractMap uidParams = OperateSdk.getInstance().getUidParams(userId);
            uidParams.put("captcha", jsonMap.toJsonString());
            uidParams.put("refresh_token", token);
            Request request = Request.post();
            request.setUrl("https://m.api.example/openapiv2/oauth-getinfobyrefresh.html");
            request.addBodyParams(uidParams);
            // TokenCallback routes through handleLoginResult again, so a reply that still needs
            // verification opens another dialog.
            request.enqueueAs(OauthModel.class, new TokenCallback(gameBoxOauth, activity, token, userId));
            return;
        }
        GameBoxOauth.finishWithResult(this.owner, this.activity, new Result(result));
    }
}
