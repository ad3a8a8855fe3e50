package quickauth;

import app.json.callback.JsonResultHandler;
import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server what the one-tap auth page shows: the privacy and service pages, the
 * agreements the user accepts and the options the page's login sends along.
 */
public final class AuthService {
    private JSONArray agreements = new JSONArray();
    private JSONObject uiOptions = new JSONObject();

    /**
     * loginType is the kind of login that asks (the login's request code).
     */
    public void preAuth(int loginType, final ResultCallback<AuthInfo> callback) {
        JsonMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("login_type", String.valueOf(loginType));
        Request request = Request.post();
        request.setUrl("https://api.example/openapiv2/oauth-onekey-preauth.html");
        request.addBodyParams(params);
        request.enqueueAs(AuthInfo.class, new ResultCallback<AuthInfo>() {
            @Override
            public void onResult(Result<AuthInfo> result) {
                if (result.isSuccess()) {
                    agreements = result.getData().agreements;
                    uiOptions = result.getData().uiOptions;
                }
                callback.onResult(result);
            }
        });
    }

    /**
     * The agreements of the last pre-auth, each {name, url}.
     */
    public JSONArray getAgreements() {
        return agreements;
    }

    public JSONObject getUiOptions() {
        return uiOptions;
    }

    public static final class AuthInfo implements JsonResultHandler {
        public String privacyUrl;
        public String serviceUrl;
        JSONArray agreements;
        JSONObject uiOptions;

        @Override
        public boolean isSuccess(int code, JSONObject json) {
            return code == 200 && json.optInt("code") == 200;
        }

        @Override
        public void parse(JSONObject json) {
            privacyUrl = json.optString("privacy_url");
            serviceUrl = json.optString("service_url");
            agreements = json.optJSONArray("agreements");
            if (agreements == null) {
                agreements = new JSONArray();
            }
            uiOptions = json.optJSONObject("ui_options");
            if (uiOptions == null) {
                uiOptions = new JSONObject();
            }
        }
    }
}
