/*
 * Turns the complaint-info reply into a new-message prompt on the floating ball. When the reply
 * carries a message id that this login has not handled, and the id stored for the current user
 * differs, it shows a persistent panel and lights the badge. Tapping that panel requests the
 * complaint-list address and passes the reply to UcCenterCallback, which opens it and stores the
 * id. Otherwise it only lights the badge while the ball has never been clicked.
 */
package floatball;

import java.util.HashMap;

import app.domain.JsonResponseParser;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.res.ResourceIds;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;
import event.ClickEventTracker;

final class ComplaintCallback implements ResultCallback<JsonResponseParser> {

    final FabController controller;

    ComplaintCallback(FabController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Result<JsonResponseParser> result) {
        // With no ball there is nothing to prompt on, so the reply is dropped; a failed reply is
        // dropped below as well.
        if (null == controller.popupView) {
            return;
        }

        if (result.isSuccess()) {
            final String id = result.getData().getResponse().optString("id");
            // msgHandled limits the prompt to once per login, and update resets it.
            // hasClickedNewMsg suppresses an id already opened: with "42" stored and "42" in the
            // reply, control goes to the badge branch.
            if (!controller.msgHandled && !FabPrefs.hasClickedNewMsg(id)) {
                PanelConfigBuilder builder = new PanelConfigBuilder();
                builder.activeText = ResourceUtils.getString(ResourceIds.m4399_ope_fab_msg_prompt);
                builder.activeIconVisible = true;
                builder.persistent = true;

                DismissListener callback = new DismissListener() {
                    @Override public void onDismiss() {
                        ClickEventTracker.reportEventId(3);
                        ResultCallback<JsonResponseParser> callback = new UcCenterCallback(
                                controller, id);
                        HashMap<String, String> data = OperateSdk.getInstance().getDeviceParams();
                        data.put("state", OperateSdk.getInstance().getUser().state);
                        data.put("type", "complaintList");
                        Request request = Request.post();
                        request.setUrl("https://m.gameapi.example/openapiv2/game-geturl.html");
                        request.addBodyParams(data);
                        request.enqueueAs(JsonResponseParser.class, callback);
                    }
                };
                controller.popupView.handleEvent(new PanelConfig(builder), callback);

                controller.popupView.setBadgeVisible(true);
                controller.msgHandled = true;
            } else {
                if (FabPrefs.notClickedBall()) {
                    controller.popupView.setBadgeVisible(true);
                }
            }
        }
    }
}
