/*
 * Fetches an achievement list as a TimedCache: fetch posts encrypted request parameters to the
 * caller's "post_url" and passes the parsed list to the callback. The body is the caller's map
 * plus game key, signature hash, version, uid and state. The callback gets 0 for code 200, the
 * result's own code for other successes, and 3 for a failed request or an encryption or JSON
 * error.
 */
package app.achievement;

import app.protocol.EaDemoActions;
import app.facade.CryptoSession;
import app.res.PaySdk;
import app.res.ResourceIds;

import cache.ResultCallback;
import cache.TimedCache;

import cn.m4399.operate.api.GameDetail;
import cn.m4399.operate.support.network.Request;

import app.operate.AppHelper;
import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultListener;
import app.operate.ResourceUtils;

import java.security.GeneralSecurityException;
import java.util.List;

import org.json.JSONException;

public final class AchievementListTask extends TimedCache<List<GameDetail>> {
    AchievementListParser response;

    /**
     * Puts the five fixed entries onto the map's raw JSON object, replacing any caller keys with
     * the same names, and serializes it.
     */
    private static String buildParams(JsonMap<String, Object> params) throws JSONException {
        return params.getRawData().put("gamekey", PaySdk.getInstance().getConfig().getGameKey()).put("cert_hash", AppHelper.getSignatureHash()).put("version", AppHelper.getVersionName()).put("uid", EaDemoActions.getInstance().getUid()).put("state", EaDemoActions.getInstance().getState()).toString();
    }

    protected Object fetchValue() {
        throw new AbstractMethodError();
    }

    @Override
    protected final void fetch(JsonMap<String, Object> jsonMap, final ResultCallback<List<GameDetail>> callback) {
        try {
            Request request = Request.post();
            Object postUrl = jsonMap.get("post_url");
            // A missing or non-String post_url becomes an empty URL instead of a cast failure.
            request.setUrl(postUrl instanceof String ? (String) postUrl : "");
            request.addBodyParams(CryptoSession.INSTANCE.buildEncryptedParams(AchievementListTask.buildParams(jsonMap)));
            request.enqueueAs(AchievementListParser.class, new ResultListener<AchievementListParser>() {
                @Override
                public final void onResult(Result<AchievementListParser> result) {
                    // The parser is stored before the success check, so it reflects the latest
                    // reply even on failure.
                    AchievementListTask.this.response = result.getData();
                    if (result.isSuccess()) {
                        callback.onResult(result.getCode() == 200 ? 0 : result.getCode(), result.getMessage(), AchievementListTask.this.response.achievements);
                    } else {
                        // Every failed request is reported as 3 with no list, and the result's own
                        // code is not passed on.
                        callback.onResult(3, result.getMessage(), null);
                    }
                }
            });
        } catch (GeneralSecurityException | JSONException e) {
            // Errors while building or encrypting the body are reported at once with code 3, and
            // no request is sent.
            callback.onResult(3, ResourceUtils.getString(ResourceIds.m4399_ope_game_service_error_decode), null);
        }
    }
}
