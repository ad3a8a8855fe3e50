/*
 * Sits between the dialogs and the caller's listener. Code 54 from a config whose main button only
 * closes is passed through. Code 54 from any other config triggers a new requestAuth with the same
 * listener, so an auditing result reloads the config instead of ending the flow. All other codes
 * pass through unchanged.
 */
package cn.m4399.operate.main.authenticate;

import android.app.Activity;
import android.text.TextUtils;

import app.operate.Logger;
import app.res.OperateErrorListener;

final class ResultForwarder implements OperateErrorListener {

    final AuthFlowLoader flow;
    final AuthConfig config;
    final OperateErrorListener callback;
    final Activity activity;

    ResultForwarder(Activity activity, OperateErrorListener listener, AuthFlowLoader loader,
                    AuthConfig config) {
        flow = loader;
        this.config = config;
        callback = listener;
        this.activity = activity;
    }

    @Override
    public void onError(int resultCode, String message) {
        Logger.debugFormat("///===/// Authentication: %d, %s", resultCode, message);
        if (resultCode == 54) {
            if (TextUtils.equals(config.mainButton.func, "close")) {
                callback.onError(resultCode, message);
                return;
            }
            flow.requestAuth(activity, callback);
            return;
        }

        callback.onError(resultCode, message);
    }
}
