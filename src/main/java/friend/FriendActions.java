/*
 * Sends follow, unfollow and invite requests as POSTs that carry the game key, the user state and
 * the target uid, and reports each outcome through ActionCallback. The uid goes under a different
 * key for each call: uids, uid or to_uid. invite first checks the game box app and sends nothing
 * when it is missing or too old.
 */
package friend;

import android.app.Activity;

import app.domain.JsonResponseParser;
import app.gamebox.ActionLauncher;
import app.gamebox.GameBoxManager;
import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.AppHelper;
import app.operate2.TipCallback;
import app.res.ResourceIds;

import cn.m4399.operate.demo.service.friendship.ActionResultCallback;
import cn.m4399.operate.demo.service.friendship.ToastResultCallback;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;

public final class FriendActions {

    public static void follow(String uid, TipCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_key", OperateSdk.getInstance().getConfig().gameKey);
        params.put("state", OperateSdk.getInstance().getUser().state);
        params.put("uids", uid);
        Request request = Request.post();
        request.setUrl("https://service.example/openapiv2/friend-follow.html");
        request.addBodyParams(params);
        request.enqueueAs(JsonResponseParser.class, new ActionCallback(callback));
    }

    public static void unfollow(String uid, ActionResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_key", OperateSdk.getInstance().getConfig().gameKey);
        params.put("state", OperateSdk.getInstance().getUser().state);
        params.put("uid", uid);
        Request request = Request.post();
        request.setUrl("https://service.example/openapiv2/friend-unfollow.html");
        request.addBodyParams(params);
        request.enqueueAs(JsonResponseParser.class, new ActionCallback(callback));
    }

    public static void invite(Activity activity, String uid, ToastResultCallback callback) {
        // When allow ends false, no request is made and the callback is never called; the user
        // sees a toast or a download instead.
        boolean allow = true;
        if (!AppChecks.isMainAppInstalled()) {
            allow = false;
            ActivityHelper.showToastRes(ResourceIds.m4399_ope_game_box_down_msg_invite);
        } else {
            // A negative result from compareVersion means the installed version sorts below the
            // minimum, so a traced download starts in place of the invite.
            if (ActionLauncher.compareVersion(AppHelper.loadGameVersionName(),
                    "7.4.0.0") < 0) {
                // 已安装的版本低于 7.4.0.0
                allow = false;
                GameBoxManager.startDownloadWithTrace(activity, true,
                        ResourceIds.m4399_ope_game_box_from_friend);
            }
        }

        if (allow) {
            HashMap<String, String> params = new HashMap<>();
            params.put("game_key", OperateSdk.getInstance().getConfig().gameKey);
            params.put("state", OperateSdk.getInstance().getUser().state);
            params.put("to_uid", uid);
            Request request = Request.post();
            request.setUrl("https://service.example/openapiv2/friend-invite.html");
            request.addBodyParams(params);
            request.enqueueAs(JsonResponseParser.class, new ActionCallback(callback));
        }
    }
}
