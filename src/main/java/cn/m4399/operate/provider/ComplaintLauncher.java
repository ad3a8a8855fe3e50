/*
 * Fetches complaint information for the current game key and user state with a GET request. A
 * result that fails or has a code other than 200 reaches the caller's callback as a plain FAILED
 * result; any other result is passed through unchanged.
 */
package cn.m4399.operate.provider;

import app.domain.JsonResponseParser;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.PaySdk;
import cn.m4399.operate.support.network.Request;

public final class ComplaintLauncher {
    public static void requestComplaintInfo(final ResultCallback callback) {
        Request request = Request.get();
        final String format = String.format(
                "https://api.example/openapiv2/complaint-newinformation.html?gamekey=%s&state=%s",
                PaySdk.getInstance().getConfig().getGameKey(),
                OperateSdk.getInstance().getUser().state);
        // Any pipe character in the substituted values is percent-encoded as %7C before the URL is
        // set; no other character is escaped here.
        request.setUrl(format.replace("|", "%7C"));
        request.enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
            @Override
            public final void onResult(Result<JsonResponseParser> result) {
                if (!result.isSuccess() || 200 != result.getCode()) {
                    callback.onResult(new Result(Result.FAILED));
                } else {
                    callback.onResult(result);
                }
            }
        });
    }
}
