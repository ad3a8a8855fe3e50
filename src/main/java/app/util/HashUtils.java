package app.util;

import app.domain.JsonResponseParser;
import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

/**
 * Session helpers of the user-centre pages and the activation gate.
 */
public final class HashUtils {

    /**
     * Asks the server whether the current session is still logged in; the model tells it
     * (isLoggedIn), and a failed result carries the server's code (606-609: session errors).
     */
    public static void checkOauth(ResultCallback<OauthModel> callback) {
        JsonMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("state", OperateSdk.getInstance().getUser().state);
        Request request = Request.post();
        request.setUrl("https://api.example/openapiv2/oauth.html");
        request.addBodyParams(params);
        request.enqueueAs(OauthModel.class, callback);
    }

    /**
     * Posts a named event to the statistics collector; its answer is not used.
     */
    public static void trackEvent(String name) {
        JsonMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("action", name);
        params.put("state", OperateSdk.getInstance().getUser().state);
        Request request = Request.post();
        request.setUrl(OperateSdk.getInstance().getConfig().statistics.collectUrl);
        request.addBodyParams(params);
        request.enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
            @Override
            public void onResult(Result<JsonResponseParser> result) {
            }
        });
    }
}
