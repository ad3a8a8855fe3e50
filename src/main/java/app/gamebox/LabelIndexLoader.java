/*
 * Fetches the fallback_args object of the label index and caches it in a static field for later
 * callers. The first load posts the device params with the key sdk_enter_default.
 * FallbackArgsParser accepts a reply whose code is 200 and whose result is not null, then reads
 * fallback_args from it.
 */
package app.gamebox;

import app.json.callback.JsonResultHandler;
import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;

import org.json.JSONObject;

public final class LabelIndexLoader {
    static JSONObject cachedResult;

    public static void load(final ResultCallback<JSONObject> callback) {
        if (cachedResult != null) {
            // A cached value answers at once, on the caller's thread, without any request.
            callback.onResult(new Result<>(Result.SUCCESS, cachedResult));
            return;
        }

        HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("key", "sdk_enter_default");

        Request request = Request.post();
        request.setUrl("https://m.4399api.com/openapiv2/label-index.html");
        request.addBodyParams(params);
        request.enqueueAs(FallbackArgsParser.class, new ResultCallback<FallbackArgsParser>() {
            @Override
            public void onResult(Result<FallbackArgsParser> result) {
                // On failure the callback is never called and nothing is cached, so the next load
                // tries again.
                if (result.isSuccess()) {
                    // A reply without fallback_args caches null, so the callback gets null data
                    // and the next load requests again.
                    cachedResult = result.getData().fallbackArgs;
                    callback.onResult(new Result<>(Result.SUCCESS, cachedResult));
                }
            }
        });
    }

    private static final class FallbackArgsParser implements JsonResultHandler {
        private JSONObject fallbackArgs;

        @Override
        public boolean isSuccess(int code, JSONObject json) {
            return json.optInt("code") == 200
                    && !json.isNull("result");
        }

        @Override
        public void parse(JSONObject payload) {
            fallbackArgs = payload.optJSONObject("fallback_args");
        }
    }
}
