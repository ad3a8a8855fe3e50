/*
 * Fetches payment tips for the current recharge. loadTips posts the channel id and a normalised
 * pay status, keeps the parsed TipsModel, and reports it to the caller and then to any registered
 * listener. getDetail and getFormattedTips read the kept model and return null while none is
 * loaded, so clear or a new loadTips call empties them until the next success.
 */
package pay.config;

import android.text.TextUtils;

import app.domain.JsonRuleChecker;

import app.json.callback.JsonResultHandler;

import app.operate.Result;
import app.operate.ResultCallback;

import app.recharge.RechargeManager;

import cn.m4399.operate.support.network.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayTips {
    private TipsModel tips;
    private ResultCallback<TipsModel> listener;

    public final String getDetail() {
        TipsModel tipsModel = this.tips;
        // optString leaves detail empty when the key is missing, and that case is reported as
        // null.
        if (tipsModel == null || TextUtils.isEmpty(tipsModel.detail)) {
            return null;
        }
        return this.tips.detail;
    }

    public final void loadTips(final ResultCallback<TipsModel> callback) {
        // Dropped first, so readers get null while the request runs and after it fails.
        this.tips = null;
        RechargeManager rechargeManager = RechargeManager.getInstance();
        int i = rechargeManager.getPayResult().status;
        // Status codes from 4 to 10 are reported as 3
        if (i > 3 && i < 11) {
            // Example: status 7 is sent as 3, while 2 and 11 are sent unchanged.
            i = 3;
        }
        Request post = Request.post();
        post.setUrl("https://api.example/openapiv2/pay-tips.html");
        post.addBodyParam("channel_id", rechargeManager.getPayModel().getChannelId());
        post.addBodyParam("status", String.valueOf(i));
        post.enqueueAs(TipsModel.class, new ResultCallback<TipsModel>() {
            public final void onResult(Result<TipsModel> result) {
                // On failure the listener is not called and tips stay null.
                if (result.isSuccess()) {
                    PayTips.this.tips = result.getData();
                    callback.onResult(new Result<>(Result.SUCCESS, PayTips.this.tips));
                    if (listener != null) {
                        listener.onResult(new Result<>(Result.SUCCESS, PayTips.this.tips));
                    }
                    return;
                }
                callback.onResult(result);
            }
        });
    }

    public final void clear() {
        this.tips = null;
    }

    /**
     * The listener is told each time tips load, after the caller of loadTips; a later one
     * replaces it.
     */
    public final void register(ResultCallback<TipsModel> listener) {
        this.listener = listener;
    }

    public final String getFormattedTips() {
        TipsModel tipsModel = this.tips;
        if (tipsModel == null || tipsModel.tips == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        JSONArray sb2 = this.tips.tips;
        int length = sb2.length();
        // A single tip is returned bare, while more are numbered and joined by line breaks: [a, b]
        // gives 1、a<br>2、b. An empty array yields an empty string.
        if (length == 1) {
            return sb2.optString(0);
        }
        int i = 0;
        while (i < length) {
            if (i != 0) {
                sb.append("<br>");
            }
            sb.append(i + 1);
            sb.append("、");
            sb.append(sb2.optString(i));
            i++;
        }
        return sb.toString();
    }

    public static final class TipsModel implements JsonResultHandler {
        String detail;
        JSONArray tips;

        /**
         * The status code is not consulted; only the optional result path is given to the checker.
         */
        public final boolean isSuccess(int i, JSONObject jSONObject) {
            JsonRuleChecker jsonRuleChecker = new JsonRuleChecker();
            jsonRuleChecker.addOptionalPath("result");
            return jsonRuleChecker.validate(jSONObject);
        }

        public final void parse(JSONObject jSONObject) {
            this.detail = jSONObject.optString("detail");
            this.tips = jSONObject.optJSONArray("tips");
        }

        public final String toString() {
            return "UiModel{detail='" + this.detail + '\'' + ", tips=" + this.tips + '}';
        }
    }
}
