/*
 * Gates friend features behind one shared check, then forwards to static calls on the friend list,
 * search and action helpers. checkRequestValid needs a non-empty argument, an available
 * EaDemoActions and a logged-in user. On failure it only logs, or returns silently, and never
 * calls the listener, so callers get no callback in that case.
 */
package app.facade;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.operate.AppChecks;
import app.operate.JsonMap;
import app.protocol.EaDemoActions;
import app.operate2.TipCallback;
import friend.FriendActions;
import friend.FriendListApi;
import friend.FriendSearchApi;
import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.api.ResponseData;
import cn.m4399.operate.demo.service.friendship.ActionResultCallback;
import cn.m4399.operate.demo.service.friendship.ListLoadCallback;
import cn.m4399.operate.demo.service.friendship.ToastResultCallback;
import cn.m4399.operate.provider.OperateSdk;

public final class FriendService {
    private static final FriendService INSTANCE;
    private final FriendListApi<ResponseData> pageLoader;
    private final FriendSearchApi friendApi;
    private final FriendActions profileApi;
    private final FriendActions socialApi;

    static {
        INSTANCE = new FriendService();
    }

    public FriendService() {
        this.pageLoader = new FriendListApi<ResponseData>();
        this.friendApi = new FriendSearchApi();
        this.profileApi = new FriendActions();
        this.socialApi = new FriendActions();
    }

    public static FriendService getInstance() {
        return INSTANCE;
    }

    /**
     * The listener parameter is not used here. The checks stop at the first failure: an empty
     * param logs "Param error", an unavailable EaDemoActions returns false with no log, and a
     * logged-out user is logged.
     */
    private static boolean checkRequestValid(DataCallback listener, String param) {
        if (TextUtils.isEmpty(param)) {
            Log.e(OperateSdk.moduleName, "Param error");
            return false;
        }
        if (!EaDemoActions.isAvailable()) {
            return false;
        }
        boolean loggedIn = OperateSdk.getInstance().isLogin();
        if (!loggedIn) {
            Log.e(OperateSdk.moduleName, OperateSdk.moduleName + " User not Valid");
        }
        return loggedIn;
    }

    public final void openFriendPage(Activity activity, String friendUid, ToastResultCallback listener) {
        // A dead activity is only logged; the invite is skipped and the listener is not told.
        if (!AppChecks.isActivityAlive(activity)) {
            Log.e(OperateSdk.moduleName, "Activity not valid");
        } else if (checkRequestValid(listener, friendUid)) {
            this.socialApi.getClass();
            FriendActions.invite(activity, friendUid, listener);
        }
    }

    public final void fetchFriendsByType(int filterType, int page, DataCallback<ResponseData> listener) {
        // filterType becomes text only for the emptiness check, which it always passes. Type 2 and
        // page 1 send type "2" and page 1.
        String pageToken = String.valueOf(filterType);
        if (checkRequestValid(listener, pageToken)) {
            JsonMap params = new JsonMap();
            params.put("type", pageToken);
            params.put("page", page);
            this.pageLoader.getClass();
            FriendListApi.requestList(params, listener);
        }
    }

    /**
     * Sends searchKeyword to FriendSearchApi.search, with listener as its callback.
     */
    public final void addFriend(ListLoadCallback listener, String searchKeyword) {
        if (checkRequestValid(listener, searchKeyword)) {
            this.friendApi.getClass();
            FriendSearchApi.search(searchKeyword, listener);
        }
    }

    /**
     * Passes userId to FriendActions.follow once the checks pass.
     */
    public final void fetchUserProfile(TipCallback listener, String userId) {
        if (checkRequestValid(listener, userId)) {
            this.profileApi.getClass();
            FriendActions.follow(userId, listener);
        }
    }

    /**
     * Passes targetUid to FriendActions.unfollow once the checks pass.
     */
    public final void sendFriendRequest(ActionResultCallback listener, String targetUid) {
        if (checkRequestValid(listener, targetUid)) {
            this.profileApi.getClass();
            FriendActions.unfollow(targetUid, listener);
        }
    }
}
