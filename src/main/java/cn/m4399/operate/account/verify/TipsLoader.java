/*
 * Fetches a tip text for a key, using the device parameters, and passes it to the callback as a
 * successful result. The callback runs only when the request succeeds with code 200; otherwise it
 * is never called, so callers get no failure notice. A missing tips field yields an empty string.
 */
package cn.m4399.operate.account.verify;

import java.util.AbstractMap;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;
import app.domain.JsonResponseParser;
import app.operate.Result;
import app.operate.ResultCallback;

public final class TipsLoader {
    static void loadTips(String key, final ResultCallback<String> callback) {
        // Load the tips for the given key from the server.
        final Request req = Request.post();
        req.setUrl("https://m.openapi.example/openapiv2/label-index.html");
        AbstractMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("key", key);
        req.addBodyParams(params);

        req.enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
            @Override
            public void onResult(Result<JsonResponseParser> rlt) {
                if (!rlt.isSuccess() || rlt.getCode() != 200) {
                    return;
                }
                final String tips = rlt.getData().getResponse().optString("tips");
                final Result<String> res = new Result<>(Result.SUCCESS, tips);
                callback.onResult(res);
            }
        });
    }
}
