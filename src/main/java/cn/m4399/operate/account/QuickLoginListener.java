/*
 * Handles the outcome from the quick-login SDK. Code 0 records the login type and starts a
 * refresh-token login with the returned token and uid, and its response goes to
 * VerifyLoginCallback. Any other code is reported to AccountManager as a failure.
 */
package cn.m4399.operate.account;

import android.app.Activity;

import app.operate.Result;
import cn.m4399.operate.provider.OperateSdk;
import R.LoginCallback;
import R.PrivacyInfo;
import app.store2.PrefStore;

/**
 * 接收本机号码一键登录的结果
 */
final class QuickLoginListener implements LoginCallback {

    private final Activity activity;
    private final LoginFlow loginFlow;

    QuickLoginListener(final LoginFlow loginFlow, final Activity activity) {
        this.loginFlow = loginFlow;
        this.activity = activity;
    }

    @Override
    public final void onLoginResult(final long code, final String msg, final PrivacyInfo priv) {
        if (code == 0) {
            PrefStore.saveString("key_login_type", "quick");
            final String token = priv.getRefreshToken();
            final String uid = priv.getUid();
            OperateSdk.getInstance().refreshLogin(token, uid, "", new VerifyLoginCallback(loginFlow, activity, token, uid));
        } else {
            //102 时不再使用一键登录
            if (code == 102) {
                PrefStore.saveBoolean("Login.KEY_USE_QUICK_LOGIN", false);
            }
            // 80200 maps to code 1 and every other failure code to 22; for example, 102 becomes 22
            // after quick login has been turned off.
            final int errCode = code == 80200 ? 1 : 22;
            AccountManager.getInstance().notifyResult(new Result<Void>(msg, false, errCode));
        }
    }
}
