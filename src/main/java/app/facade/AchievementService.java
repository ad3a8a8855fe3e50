/*
 * Fronts the achievement features through one eagerly built shared instance. Each public call
 * first runs checkPrecondition. It then builds a JsonMap whose rawData object carries the server,
 * role, achievement id and a step count, adds a post_url naming the endpoint, and hands the map to
 * the archive or list helper. A failed check is reported through the caller's callback with code 3
 * and a localized message rather than thrown. The checks need the SDK initialized, CryptoSession
 * holding a key and a user logged in, so all three must be set up before any call here.
 */
package app.facade;

import android.text.TextUtils;
import android.util.Log;

import util.StringUtils;
import app.operate.JsonMap;
import app.operate.ResourceUtils;
import app.protocol.EaDemoActions;
import app.res.PaySdk;
import app.res.ResourceIds;
import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.api.GameDetail;
import cn.m4399.operate.demo.DemoDataCallback;
import operate.init.OperateInit;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AchievementService {
    private static final AchievementService INSTANCE;
    private final app.achievement.AchievementListTask achievementApi;
    private final app.achievement.AchievementService archiveApi;

    static {
        INSTANCE = new AchievementService();
    }

    private AchievementService() {
        this.achievementApi = new app.achievement.AchievementListTask();
        this.archiveApi = new app.achievement.AchievementService();
    }

    /**
     * Wraps the four values in a JSONObject under rawData. For example, server "1", role "2",
     * achievement "a1" and step 5 give rawData {server_id:"1", role_id:"2", achievement_id:"a1",
     * step:5}. A JSONException is dropped, which leaves the map without rawData.
     */
    private static JsonMap buildPayload(int step, String serverId, String roleId, String achievementId) {
        JsonMap payload = new JsonMap();
        try {
            payload.put("rawData", new JSONObject()
                    .put("server_id", serverId)
                    .put("role_id", roleId)
                    .put("achievement_id", achievementId)
                    .put("step", step));
        } catch (JSONException ignored) {
        }
        return payload;
    }

    public final void initializeAchievements(String serverId, String roleId, DataCallback<Void> listener) {
        if (checkPrecondition(listener, serverId, roleId)) {
            // Initialization passes step 0 and an empty achievement id. Only serverId and roleId
            // were checked for emptiness, so the empty id goes through.
            JsonMap payload = buildPayload(0, serverId, roleId, "");
            // Runs the state checks (init, crypto session, login) once more just before the
            // request is sent.
            if (checkPrecondition(listener)) {
                payload.put("post_url", "https://archive.4399api.com/achievement/initialize");
                this.archiveApi.initialize(payload, listener);
            }
        }
    }

    public static AchievementService getInstance() {
        return INSTANCE;
    }

    /**
     * Sends increment as the step to the grow-steps endpoint. makeAchievementSteps and
     * reachAchievement differ only in the endpoint they name, and all three go through
     * updateAchievement.
     */
    public final void growSteps(String serverId, String roleId, String achievementId, int increment, DataCallback<Void> callback) {
        if (checkPrecondition(callback, serverId, roleId, achievementId)) {
            JsonMap payload = buildPayload(increment, serverId, roleId, achievementId);
            payload.put("post_url", "https://archive.4399api.com/achievement/grow-steps");
            this.archiveApi.updateAchievement(payload, callback);
        }
    }

    public final void makeAchievementSteps(String serverId, String roleId, String achievementId, int increment, DataCallback<Void> callback) {
        if (checkPrecondition(callback, serverId, roleId, achievementId)) {
            JsonMap payload = buildPayload(increment, serverId, roleId, achievementId);
            payload.put("post_url", "https://archive.4399api.com/achievement/make-steps");
            this.archiveApi.updateAchievement(payload, callback);
        }
    }

    public final void reachAchievement(String serverId, String roleId, String achievementId, int progress, DataCallback<Void> callback) {
        if (checkPrecondition(callback, serverId, roleId, achievementId)) {
            JsonMap payload = buildPayload(progress, serverId, roleId, achievementId);
            payload.put("post_url", "https://archive.4399api.com/achievement/reach");
            this.archiveApi.updateAchievement(payload, callback);
        }
    }

    public final void queryAchievements(JsonMap<String, Object> params, DataCallback<List<GameDetail>> callback) {
        if (checkPrecondition(callback)) {
            // Unlike the other calls, this one changes the caller's own map by adding post_url,
            // and the map's contents are not checked. A null params throws NullPointerException
            // here once the checks pass.
            params.put("post_url", "https://archive.4399api.com/achievement/list");
            this.achievementApi.load(params, callback);
        }
    }

    /**
     * Goes through archiveApi.load with a role payload, whereas queryAchievements uses
     * achievementApi.load with caller-built params at the same list endpoint.
     */
    public final void fetchAchievementList(String serverId, String roleId, DemoDataCallback callback) {
        if (checkPrecondition(callback, serverId, roleId)) {
            JsonMap payload = buildPayload(0, serverId, roleId, "");
            payload.put("post_url", "https://archive.4399api.com/achievement/list");
            this.archiveApi.load(payload, callback);
        }
    }

    /**
     * Returns false when any check fails. The failure message goes to a throwaway EmptyListener,
     * so the caller sees only the false. Otherwise the key is the JSON text of [serverId, roleId,
     * signature key], such as ["s1","r1",K], and the result is whatever archiveApi.isKeyBound
     * reports for it.
     */
    public final boolean verifySignature(String serverId, String roleId) {
        if (checkPrecondition(new EmptyListener(), serverId, roleId)) {
            PaySdk.getInstance().getClass();
            // The same key as app.achievement.AchievementService.buildRoleKey.
            String signature = new JSONArray().put(serverId).put(roleId).put(EaDemoActions.getInstance().getSignatureKey()).toString();
            return this.archiveApi.isKeyBound(signature);
        }
        return false;
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so a caller gets exactly one
     * message. A null callback cannot be told anything, so that case is only logged; every later
     * failure calls onResult with code 3 and null data.
     */
    private static boolean checkPrecondition(DataCallback callback, String... params) {
        if (callback == null) {
            Log.e(OperateSdk.moduleName, "OpeDataListener listener cannot be null");
            return false;
        }
        if (!OperateInit.isInitialized()) {
            callback.onResult(3, StringUtils.concat(new StringBuilder(), OperateSdk.moduleName, " not initialized"), null);
            return false;
        }
        if (params.length > 0) {
            for (String param : params) {
                // Any null or empty string among params fails. With no params, this loop is
                // skipped.
                if (TextUtils.isEmpty(param)) {
                    callback.onResult(3, ResourceUtils.getString(ResourceIds.m4399_ope_main_empty_no_inited), null);
                    return false;
                }
            }
        }
        // CryptoSession becomes ready only after its init builds a CryptoHelper from a public key.
        if (!CryptoSession.INSTANCE.isReady()) {
            callback.onResult(3, ResourceUtils.getString(ResourceIds.m4399_ope_achievement_error_not_init), null);
            return false;
        }
        if (!OperateSdk.getInstance().isLogin()) {
            callback.onResult(3, ResourceUtils.getString(ResourceIds.m4399_ope_user_invalid), null);
            return false;
        }
        return true;
    }

    // Listener used only to run the precondition checks; its result is ignored.
    final class EmptyListener implements DataCallback {
        @Override
        public void onResult(int i, String message, Object data) {
            Response response = (Response) data;
        }
    }
}
