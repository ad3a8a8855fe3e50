package app.event;

import app.domain.JsonResponseParser;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.OperateErrorListener;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;

/**
 * Account calls of the exclusive (dujia) edition: track registers a new account and password.
 */
public final class EventTracker {

    public static void track(String account, String password, OperateErrorListener listener) {
        post("https://api.example/openapiv2/dujia-register.html", account, password, listener);
    }

    /**
     * Posts the device params with the account and password. The listener gets 0 when the body's
     * code is 200, 5 on a connection error and 3 with the server's message otherwise.
     */
    public static void post(String url, String account, String password, final OperateErrorListener listener) {
        HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("account", account);
        params.put("password", password);
        Request request = Request.post();
        request.setUrl(url);
        request.addBodyParams(params);
        request.enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
            @Override
            public void onResult(Result<JsonResponseParser> result) {
                int code = result.isSuccess() && result.getCode() == 200 ? 0 : result.isConnectError() ? 5 : 3;
                listener.onError(code, result.getMessage());
            }
        });
    }
}
