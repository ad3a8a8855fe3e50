/*
 * Receives the outcome of a verification dialog. On success it retries the refresh-token login
 * with the captcha result attached and routes the response to RefreshLoginCallback, which can open
 * another verification round. On failure it turns off quick login in preferences and forwards the
 * failure to AccountManager.
 */
package cn.m4399.operate.account;

import android.app.Activity;

import java.util.AbstractMap;

import app.operate.Result;
import app.operate.ResultCallback;
import app.store2.PrefStore;
import cn.m4399.operate.account.verify.ParamMap;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

/**
 * 收到验证码后，再进行登录操作
 */

final class CaptchaVerifyCallback implements ResultCallback<ParamMap> {

    private final Activity activity;
    private final String refreshToken;
    private final LoginFlow loginFlow;
    private final String uid;
    CaptchaVerifyCallback(final LoginFlow loginFlow, final Activity activity,
           final String refreshToken, final String uid) {
        this.loginFlow = loginFlow;
        this.activity = activity;
        this.refreshToken = refreshToken;
        this.uid = uid;
    }

    @Override
    public final void onResult(Result<ParamMap> result) {
        if (result.isSuccess()) {
            final ParamMap captcha = result.getData();
            final OperateSdk sdk = OperateSdk.getInstance();
            // Params start from the uid-specific set, and the captcha goes as JSON text together
            // with the same refresh token that first triggered verification.
            final AbstractMap<String, String> params = sdk.getUidParams(uid);
            params.put("captcha", captcha.toJsonString());
            params.put("refresh_token", refreshToken);
            final Request login = Request.post();
            login.setUrl("https://api.example/openapiv2/oauth-getinfobyrefresh.html");
            login.addBodyParams(params);
            login.enqueueAs(OauthModel.class, new RefreshLoginCallback(loginFlow, activity, refreshToken, uid));
        } else {
            //失败降级：不再使用一键登录
            PrefStore.saveBoolean("Login.KEY_USE_QUICK_LOGIN", false);
            // The failure is wrapped in a new Result and sent to the global login result, which
            // ends this login attempt.
            AccountManager.getInstance().notifyResult(new Result(result));
        }
    }
}
