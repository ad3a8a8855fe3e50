/*
 * Opens the complaint-list address returned after a tap on the new-message panel in an information
 * center dialog; a failed reply shows a resource toast instead.
 */
package floatball;

import android.app.Activity;

import app.domain.JsonResponseParser;
import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.res.ResourceIds;
import cn.m4399.operate.extension.index.InformationCenterDialog;

final class UcCenterCallback implements ResultCallback<JsonResponseParser> {

    final FabController controller;
    final String msgId;

    UcCenterCallback(FabController controller, String msgId) {
        this.controller = controller;
        this.msgId = msgId;
    }

    @Override
    public void onResult(Result<JsonResponseParser> result) {
        if (result.isSuccess()) {
            Activity activity = FabController.getActivity();

            String title = ResourceUtils.getString(ResourceIds.m4399_ope_uc_information_center);
            String url = result.getData().getResponse().optString("url");
            new InformationCenterDialog(activity, title, url).show();

            // Storing msgId makes ComplaintCallback skip this message from now on, and marking the
            // ball clicked stops its never-clicked badge; the badge is then cleared.
            FabPrefs.markBallClicked();
            FabPrefs.saveNewMsgClick(msgId);
            controller.popupView.setBadgeVisible(false);
        } else {
            ActivityHelper.showToastRes(ResourceIds.m4399_ope_coupon_network_abnormal);
        }
    }
}
