/*
 * Wraps two account network calls that only queue work, so results arrive later through the
 * callbacks. requestLoginWeb probes a login page address with a HEAD request and reports any
 * failure through ErrorReporter. It then passes plain success or failure to the caller.
 * requestOauthLogin posts the device parameters and the stored account name to the oauth endpoint,
 * and a LoggingCallback wrapping the caller's callback receives the parsed OauthModel.
 */
package cn.m4399.operate.account;

import android.os.Build;

import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;
import app.domain.JsonResponseParser;
import event.ErrorReporter;
import app.store2.AccountHistory;

/**
 * 账号相关的网络请求
 */
final class AccountWebRequests {

    /**
     * 检测登录页地址是否可用，不可用时上报
     *
     * @param action   上报使用的动作名
     * @param url      登录页地址
     * @param callback 回调
     */
    static void requestLoginWeb(final String action, final String url, final ResultCallback callback) {
        // On API 19 and below no request is made and the caller gets SUCCESS at once, so the
        // address is treated as usable.
        if (Build.VERSION.SDK_INT > 19) {
            final Request webLogin = Request.head();
            webLogin.setUrl(url);
            webLogin.enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
                @Override
                public final void onResult(Result<JsonResponseParser> result) {
                    if (result.isSuccess()) {
                        callback.onResult(Result.SUCCESS);
                    } else {
                        // The action, url, status code and message are reported first, and only
                        // then is the caller told FAILED, so the caller never sees the code or
                        // message of the failed request.
                        ErrorReporter errorReporter = new ErrorReporter();
                        errorReporter.setAction(action);
                        errorReporter.setUrl(url);
                        errorReporter.setStatusCode(result.getCode());
                        errorReporter.setErrorResponse(result.getMessage());
                        errorReporter.submit();
                        callback.onResult(Result.FAILED);
                    }
                }
            });
        } else {
            callback.onResult(Result.SUCCESS);
        }
    }

    /**
     * 请求 oauth 登录接口
     *
     * @param callback   回调
     * @param withToken  是否需要登录 token
     */
    static void requestOauthLogin(final ResultCallback callback,
                                  final boolean withToken) {
        final OperateSdk operateSdk = OperateSdk.getInstance();
        JsonMap<String, String> params = operateSdk.getDeviceParams();
        params.put("usernames", AccountHistory.load().getAccount());
        // state is sent only when withToken is true and is read from the current user object;
        // top_bar is always sent as 1.
        if (withToken) {
            params.put("state", operateSdk.getUser().state);
        }
        params.put("top_bar", "1");

        Request login = Request.post();
        login.setUrl("https://api.example/openapiv2/oauth.html");
        login.addBodyParams(params);
        login.enqueueAs(OauthModel.class, new LoggingCallback(params, callback));
    }
}
