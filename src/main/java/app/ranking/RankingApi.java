/*
 * Client calls for the ranking service. Each static method builds a JSON body from the app
 * signature hash, the version name and the current user's state, and adds the uid and request
 * fields in all but fetchList. It turns that body into encrypted params through CryptoSession and
 * posts it without waiting. The parsed reply is mapped onto the caller's callback: 0 (or
 * Result.SUCCESS) on success, 3 on a failed reply, and 5, delivered on the calling thread, when
 * the body cannot be built or encrypted.
 */
package app.ranking;

import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.demo.DemoDataCallback;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import app.domain.JsonResponseParser;
import app.facade.CryptoSession;
import app.operate.AppHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.res.ResourceIds;
import event.ClickEventTracker;

import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class RankingApi {

    /**
     * Lists the available rankings; the reply is parsed as RankingCatalog, and RankingListCallback
     * forwards its rankings, or an empty list with code 3.
     */
    public static void fetchList(DemoDataCallback callback) {
        try {
            // getUser() is dereferenced without a check, so with no user object a
            // NullPointerException escapes, since only JSON and security errors are caught.
            JSONObject body = new JSONObject()
                    .put("cert_hash", AppHelper.getSignatureHash())
                    .put("version", AppHelper.getVersionName())
                    .put("state", OperateSdk.getInstance().getUser().state);
            Request req = Request.post();
            req.setUrl("https://api.example/ranking/list");
            // Only the encrypted params produced from the JSON text are added to the request; the
            // plain body itself is not attached.
            req.addBodyParams(CryptoSession.INSTANCE.buildEncryptedParams(body.toString()));
            // Enqueues and returns at once; the callback runs later, when the reply arrives.
            req.enqueueAs(RankingCatalog.class, new RankingListCallback(callback));
        } catch (JSONException | GeneralSecurityException e) {
            // A local failure while building or encrypting the body is reported at once with code
            // 5, a decode-error string and an empty list.
            callback.onResult(5,
                    ResourceUtils.getString(ResourceIds.m4399_ope_game_service_error_decode),
                    new ArrayList<>());
        }
    }

    /**
     * Fetches the user's roles for one ranking and reports through a Result object, rather than
     * the code, message and data triple the other methods use.
     */
    public static void fetchRoleList(String id, ResultCallback callback) {
        try {
            JSONObject body = new JSONObject()
                    .put("cert_hash", AppHelper.getSignatureHash())
                    .put("version", AppHelper.getVersionName())
                    .put("uid", OperateSdk.getInstance().getUser().uid)
                    .put("state", OperateSdk.getInstance().getUser().state)
                    .put("ranking_id", id);
            Request req = Request.post();
            req.setUrl("https://api.example/ranking/list-role");
            req.addBodyParams(CryptoSession.INSTANCE.buildEncryptedParams(body.toString()));
            req.enqueueAs(ShowControlsTask.class, new ResultCallback<ShowControlsTask>() {
                @Override
                public void onResult(Result<ShowControlsTask> result) {

                    if (result.isSuccess()) {
                        // roles comes from the parsed ShowControlsTask reply and is wrapped with
                        // the Result.SUCCESS code.
                        callback.onResult(new Result<>(Result.SUCCESS, result.getData().roles));
                    } else {
                        // A failed reply keeps the server message and substitutes an empty
                        // RoleInfo list with code 3.
                        callback.onResult(new Result<>(3, false, result.getMessage(),
                                new ArrayList<RoleInfo>()));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // The two exceptions are reported differently: a JSON error passes the decode-error
            // resource id, and a security error passes the exception text.
            callback.onResult(new Result<>(5,
                    ResourceIds.m4399_ope_game_service_error_decode, new ArrayList<RoleInfo>()));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            callback.onResult(new Result<>(5, false, e.toString(),
                    new ArrayList<RoleInfo>()));
        }
    }

    /**
     * Submits a role's score for a ranking; the callback gets a code, a message and a flag, and
     * the flag is true only on the success path.
     */
    public static void updateScore(String id, int serverId, String roleId, String roleName, String roleAvatar,
            float score, DataCallback callback) {
        try {
            // Event 145 is reported first, so it is sent even if building or encrypting the body
            // then fails.
            ClickEventTracker.reportEvent(145, new JSONObject().put("ranking_id", id).toString());
            JSONObject body = new JSONObject().put("cert_hash", AppHelper.getSignatureHash())
                    .put("version", AppHelper.getVersionName())
                    .put("uid", OperateSdk.getInstance().getUser().uid)
                    .put("state", OperateSdk.getInstance().getUser().state)
                    .put("ranking_id", id)
                    .put("server_id", serverId)
                    .put("role_id", roleId)
                    .put("role_name", roleName)
                    .put("role_avatar", roleAvatar)
                    .put("score", score);
            Request req = Request.post();
            req.setUrl("https://api.example/ranking/update");
            req.addBodyParams(CryptoSession.INSTANCE.buildEncryptedParams(body.toString()));
            req.enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
                @Override
                public void onResult(Result<JsonResponseParser> result) {

                    // Success needs both a successful parse and a reply code of 200; anything else
                    // maps to code 3 with flag false.
                    if (result.isSuccess() && result.getCode() == 200) {
                        callback.onResult(0, result.getMessage(), result.isSuccess());
                    } else {
                        callback.onResult(3, result.getMessage(), false);
                    }
                }
            });
        } catch (JSONException | GeneralSecurityException e) {
            callback.onResult(5, ResourceUtils.getString(ResourceIds.m4399_ope_game_service_error_decode), false);
        }
    }

    /**
     * Fetches entries around a role: n is sent as ahead, size as aback, area as server_id and role
     * as role_id.
     */
    public static void fetchAround(String id, int area, String role, int n, int size, DataCallback callback) {
        try {
            ClickEventTracker.reportEvent(147, new JSONObject().put("ranking_id", id).toString());
            JSONObject body = new JSONObject().put("cert_hash", AppHelper.getSignatureHash())
                    .put("version", AppHelper.getVersionName())
                    .put("uid", OperateSdk.getInstance().getUser().uid)
                    .put("state", OperateSdk.getInstance().getUser().state)
                    .put("ranking_id", id)
                    .put("server_id", area)
                    .put("role_id", role)
                    .put("ahead", n)
                    .put("aback", size);
            Request req = Request.post();
            req.setUrl("https://api.example/ranking/around");
            req.addBodyParams(CryptoSession.INSTANCE.buildEncryptedParams(body.toString()));
            req.enqueueAs(RankingListResponse.class, new ResultCallback<RankingListResponse>() {
                @SuppressWarnings("unchecked")
                @Override
                public void onResult(Result<RankingListResponse> result) {

                    if (result.isSuccess()) {
                        // roles is filled by RankingListResponse.parse and is empty when the reply
                        // has no list.
                        callback.onResult(0, result.getMessage(), result.getData().roles);
                    } else {
                        // A raw ArrayList is passed on failure, which is why the method suppresses
                        // unchecked warnings.
                        callback.onResult(3, result.getMessage(), new ArrayList());
                    }
                }
            });
        } catch (JSONException | GeneralSecurityException e) {
            callback.onResult(5, ResourceUtils.getString(ResourceIds.m4399_ope_game_service_error_decode), new ArrayList());
        }
    }

    /**
     * Fetches a slice of the ranking for one server; start and end are sent as start and stop, and
     * event 146 is reported first.
     */
    public static void fetchRange(String id, int serverId, int start, int end, DataCallback callback) {
        try {
            ClickEventTracker.reportEvent(146, new JSONObject().put("ranking_id", id).toString());
            JSONObject body = new JSONObject().put("cert_hash", AppHelper.getSignatureHash())
                    .put("version", AppHelper.getVersionName())
                    .put("uid", OperateSdk.getInstance().getUser().uid)
                    .put("state", OperateSdk.getInstance().getUser().state)
                    .put("ranking_id", id)
                    .put("server_id", serverId)
                    .put("start", start)
                    .put("stop", end);
            Request req = Request.post();
            req.setUrl("https://api.example/ranking/range");
            req.addBodyParams(CryptoSession.INSTANCE.buildEncryptedParams(body.toString()));
            req.enqueueAs(RankingListResponse.class, new ResultCallback<RankingListResponse>() {
                @SuppressWarnings("unchecked")
                @Override
                public void onResult(Result<RankingListResponse> result) {

                    if (result.isSuccess()) {
                        callback.onResult(0, result.getMessage(), result.getData().roles);
                    } else {
                        callback.onResult(3, result.getMessage(), new ArrayList());
                    }
                }
            });
        } catch (JSONException | GeneralSecurityException e) {
            callback.onResult(5,
                    ResourceUtils.getString(ResourceIds.m4399_ope_game_service_error_decode),
                    new ArrayList<>());
        }
    }
}
