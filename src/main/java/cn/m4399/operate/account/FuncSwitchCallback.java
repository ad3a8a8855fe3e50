/*
 * Reads func_switch from the response and starts quick login only when it equals 1. Otherwise it
 * reports failure to the callback, separating an HTTP 200 response with the switch off from other
 * failures.
 */
package cn.m4399.operate.account;

import org.json.JSONObject;

import app.operate.Result;
import app.operate.ResultCallback;
import app.domain.JsonResponseParser;

/**
 * 获取功能开关，开启时进行一键登录
 */
final class FuncSwitchCallback implements ResultCallback<JsonResponseParser> {

    private final ResultCallback callback;
    private final LoginFlow loginFlow;
    FuncSwitchCallback(final LoginFlow loginFlow, final ResultCallback callback) {
        this.loginFlow = loginFlow;
        this.callback = callback;
    }

    @Override
    public final void onResult(Result<JsonResponseParser> result) {
        boolean onKeyLogin = false;
        if (result.isSuccess()) {
            final JSONObject resp = result.getData().getResponse();
            // optInt returns 0 for a missing key, so an absent switch counts as off.
            onKeyLogin = resp.optInt("func_switch") == 1;
        }
        if (onKeyLogin) {
            LoginFlow.startQuickLogin(loginFlow, callback);
        } else {
            // A 200 response with the switch off yields code 188 with the server message; any
            // other code yields the generic FAILED.
            if (result.getCode() == 200) {
                callback.onResult(
                        new Result<Void>(result.getMessage(), false, 188));
            } else {
                callback.onResult(Result.FAILED);
            }
        }
    }
}
