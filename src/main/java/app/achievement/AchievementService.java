/*
 * Keeps achievement state for one bound role: initialize binds a key made of server, role and uid
 * after its request succeeds, and fetch and updateAchievement answer 3 without sending anything
 * until the caller's key matches. fetch, driven by TimedCache, stores the parsed list in
 * achievementList, and updateAchievement patches the matching entry in place so the cached list
 * shows the new progress. initialize records its time in cacheExpiry, and isExpired compares it
 * with lastFetch, so a list fetched before the latest initialization is fetched again. Events go
 * to ClickEventTracker on initialization, update, completion and list loads.
 */
package app.achievement;

import app.protocol.EaDemoActions;
import app.facade.CryptoSession;
import app.res.PaySdk;
import app.res.ResourceIds;

import app.operate.AppHelper;
import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultListener;
import app.operate.ResourceUtils;

import cache.ResultCallback;
import cache.TimedCache;

import cn.m4399.operate.api.GameDetail;
import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.network.Response;

import android.text.TextUtils;

import event.ClickEventTracker;

import java.security.GeneralSecurityException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AchievementService extends TimedCache<List<GameDetail>> {
    AchievementListParser achievementList;
    /**
     * Time in milliseconds of the last successful initialize.
     */
    long cacheExpiry;
    /**
     * Time in milliseconds of the last list reply, whether or not it succeeded.
     */
    long lastFetch;
    /**
     * Empty means unbound: isKeyBound swaps an empty key for a non-empty one before comparing, so
     * nothing matches until initialize succeeds.
     */
    String boundKey = "";

    /**
     * Builds the key as a JSON array of server_id, role_id and uid, where missing values become
     * "": server "1", role "23" and uid "42" give ["1","23","42"]. Returns "" if building the
     * parameters throws.
     */
    public static String buildRoleKey(JsonMap<String, Object> params) {
        try {
            JSONObject reqParams = AchievementService.buildRequestParams(params);
            // The parts are kept as separate quoted array items, so server "1" with role "23" and
            // server "12" with role "3" give different keys.
            return new JSONArray().put(reqParams.optString("server_id")).put(reqParams.optString("role_id")).put(reqParams.optString("uid")).toString();
        } catch (JSONException jsonException) {
        }
        return "";
    }

    /**
     * Same fixed entries as the list task, returned as an object; because uid is put here, the
     * role key always carries the current user's id.
     */
    public static JSONObject buildRequestParams(JsonMap<String, Object> jsonMap) throws JSONException {
        return jsonMap.getRawData().put("gamekey", PaySdk.getInstance().getConfig().getGameKey()).put("cert_hash", AppHelper.getSignatureHash()).put("version", AppHelper.getVersionName()).put("uid", EaDemoActions.getInstance().getUid()).put("state", EaDemoActions.getInstance().getState());
    }

    @Override
    protected final void fetch(JsonMap<String, Object> params, final ResultCallback<List<GameDetail>> callback) {
        if (!isKeyBound(buildRoleKey(params))) {
            callback.onResult(3, ResourceUtils.getString(ResourceIds.m4399_ope_achievement_error_not_init), null);
            return;
        }
        try {
            Request request = Request.post();
            request.setUrl("https://archive.service.example/achievement/list");
            request.addBodyParams(CryptoSession.INSTANCE.buildEncryptedParams(AchievementService.buildRequestParams(params).toString()));
            request.enqueueAs(AchievementListParser.class, new ResultListener<AchievementListParser>() {
                @Override
                public final void onResult(Result<AchievementListParser> result) {
                    // Set on failure too, so a failed fetch after initialization still counts as
                    // newer than cacheExpiry.
                    AchievementService.this.lastFetch = System.currentTimeMillis();
                    // Replaced even on failure; a null result makes updateAchievement skip its
                    // patching.
                    AchievementService.this.achievementList = result.getData();
                    if (result.isSuccess()) {
                        callback.onResult(result.getCode() == 200 ? 0 : result.getCode(), result.getMessage(), AchievementService.this.achievementList.achievements);
                        ClickEventTracker.reportEventId(151);
                        return;
                    }
                    // Unlike the list task, a failure passes the result's own code through.
                    callback.onResult(result.getCode(), result.getMessage(), null);
                }
            });
        } catch (GeneralSecurityException | JSONException e) {
            callback.onResult(3, ResourceUtils.getString(ResourceIds.m4399_ope_game_service_error_decode), null);
        }
    }

    protected Object fetchValue() {
        throw new AbstractMethodError();
    }

    @Override // cache.TimedCache
    protected final boolean isExpired() {
        // a list fetched before the last initialization is stale
        if (this.lastFetch < this.cacheExpiry) {
            return true;
        }
        // Otherwise the base class timer decides.
        return super.isExpired();
    }

    public final void initialize(final JsonMap<String, Object> params, final ResultCallback<Void> callback) {
        // A role that is already bound succeeds at once with no request, and cacheExpiry stays
        // unchanged.
        if (isKeyBound(buildRoleKey(params))) {
            callback.onResult(0, ResourceUtils.getString(ResourceIds.m4399_ope_achievement_success_init), null);
            return;
        }
        final JSONObject rawData = params.getRawData();
        try {
            Request request = Request.post();
            Object postUrl = params.get("post_url");
            request.setUrl(postUrl instanceof String ? (String) postUrl : "");
            request.addBodyParams(CryptoSession.INSTANCE.buildEncryptedParams(AchievementService.buildRequestParams(params).toString()));
            request.enqueue(new ResultListener<Response>() {
                @Override
                public final void onResult(Result<Response> result) {
                    if (result.isSuccess()) {
                        AchievementService.this.boundKey = AchievementService.buildRoleKey(params);
                        // Marks any list fetched before now as stale through isExpired.
                        AchievementService.this.cacheExpiry = System.currentTimeMillis();
                        // Event 148 is skipped when the reply body's code is 126.
                        if (result.getData().getJsonObject().optInt("code") != 126) {
                            ClickEventTracker.reportEvent(148, rawData.toString());
                        }
                        callback.onResult(result.getCode() == 200 ? 0 : result.getCode(), result.getMessage(), null);
                        return;
                    }
                    callback.onResult(result.getCode(), result.getMessage(), null);
                }
            });
        } catch (GeneralSecurityException | JSONException e) {
            callback.onResult(3, ResourceUtils.getString(ResourceIds.m4399_ope_game_service_error_decode), null);
        }
    }

    public final boolean isKeyBound(String key) {
        // without server and role the key falls back to the current user's id
        if (TextUtils.isEmpty(key)) {
            // With uid "42" the fallback key is "0042".
            key = "00" + EaDemoActions.getInstance().getUid();
        }
        return this.boundKey.equals(key);
    }

    public final void updateAchievement(final JsonMap<String, Object> params, final ResultCallback<Void> callback) {
        if (!isKeyBound(buildRoleKey(params))) {
            callback.onResult(3, ResourceUtils.getString(ResourceIds.m4399_ope_achievement_error_not_init), null);
            return;
        }
        try {
            final JSONObject rawData = params.getRawData();
            // Read before sending so the callback can find the entry with this id.
            final String achId = rawData.optString("achievement_id");
            Request request = Request.post();
            request.setUrl((String) params.get("post_url"));
            request.addBodyParams(CryptoSession.INSTANCE.buildEncryptedParams(AchievementService.buildRequestParams(params).toString()));
            request.enqueueAs(AchievementDetailParser.class, new ResultListener<AchievementDetailParser>() {
                @Override
                public final void onResult(Result<AchievementDetailParser> result) {
                    if (result.isSuccess()) {
                        AchievementDetailParser data = result.getData();
                        // The cached list is patched only when it exists and the reply carries
                        // both progress and rarity; otherwise only the callback runs.
                        if (!(AchievementService.this.achievementList == null || AchievementService.this.achievementList.achievements == null || data == null || data.userAchievement == null || data.rarity == null)) {
                            ClickEventTracker.reportEvent(149, rawData.toString());
                            // Event 150 is added only when title holds a completion time, not "0"
                            // or empty.
                            if (!TextUtils.isEmpty(data.userAchievement.title) && !"0".equals(data.userAchievement.title)) {
                                ClickEventTracker.reportEvent(150, rawData.toString());
                            }
                            for (int i = 0; i < AchievementService.this.achievementList.achievements.size(); i++) {
                                GameDetail gameDetail = (GameDetail) AchievementService.this.achievementList.achievements.get(i);
                                // Only the first entry whose id matches takes the new objects;
                                // with no match the list is left as it was.
                                if (gameDetail.url.equals(achId)) {
                                    gameDetail.extra = data.userAchievement;
                                    gameDetail.stats = data.rarity;
                                    break;
                                }
                            }
                        }
                        // Code 200 becomes 0 and other success codes pass through, whether or not
                        // the list was patched.
                        callback.onResult(result.getCode() == 200 ? 0 : result.getCode(), result.getMessage(), null);
                        return;
                    }
                    callback.onResult(result.getCode(), result.getMessage(), null);
                }
            });
        } catch (GeneralSecurityException | JSONException e) {
            callback.onResult(3, ResourceUtils.getString(ResourceIds.m4399_ope_game_service_error_decode), null);
        }
    }
}
