/*
 * Receives the outcome of CuLoginActivity and finishes the login on the calling activity's UI
 * thread. On success it keeps the access code as the manager's accessToken and sends it, with the
 * common signed parameters, to the server exchange; on failure it notifies the SDK login callback.
 * In both cases it then clears the pre-login state and the manager's callback.
 */
package cn.m4399.operate.account.onekey.cu;

import R.LoginCallback;
import R.PrivacyListener;

import account.SdkFacade;

import app.operate.JsonMap;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;

import android.app.Activity;

final class CuLoginCallback implements ResultCallback<String> {
    final CuLoginManager manager;
    final Activity activity;
    final LoginCallback loginCallback;
    final PrivacyListener privacyListener;

    CuLoginCallback(CuLoginManager loginManager, Activity activity, LoginCallback loginCallback, PrivacyListener privacyListener) {
        manager = loginManager;
        this.activity = activity;
        this.loginCallback = loginCallback;
        this.privacyListener = privacyListener;
    }

    @Override
    public void onResult(final Result<String> result) {
        Logger.logError("====== 3.3 Login-Cu callback: %s", result.isSuccess());
        Logger.logDebug("****** 3.3 Login-Cu callback: %s", result);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess()) {
                    manager.accessToken = result.getData();

                    JsonMap posData = new JsonMap();
                    if (manager.needConfirm) {
                        posData.put("action", "confirm_login");
                    }
                    // Extras go in before the common params, so a common key such as sign
                    // overwrites an extra of the same name.
                    posData.putAll(manager.authUiConfig.getExtraParams());
                    manager.putCommonParams("", posData);

                    manager.loginManager.loginExchangeWithListener(manager.url, posData, loginCallback, privacyListener);
                } else {
                    SdkFacade.notifyFailure(loginCallback, result.getCode(), result.getMessage());
                }
                // The fresh status has code 80104, so the next requestStatus runs a new pre-login
                // instead of reusing this access code.
                manager.preLoginManager.reset();
                manager.loginCallback = null;
            }
        });
    }
}
