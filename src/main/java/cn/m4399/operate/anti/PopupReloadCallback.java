/*
 * Shows the FaceVerifyInfo returned by the face_detect request without an order number in a new
 * face-verification dialog. It passes the params map saved when that request was made.
 */
package cn.m4399.operate.anti;

import app.operate.Result;
import app.operate.ResultCallback;
import ui.verify.FaceVerifyInfo;

import java.util.Map;

final class PopupReloadCallback implements ResultCallback<FaceVerifyInfo> {
    final Map params;
    final AntiPopupManager manager;

    PopupReloadCallback(AntiPopupManager manager, Map params) {
        this.manager = manager;
        this.params = params;
    }

    @Override
    public void onResult(Result<FaceVerifyInfo> result) {
        manager.showPopup(result.getData(), params);
    }
}
