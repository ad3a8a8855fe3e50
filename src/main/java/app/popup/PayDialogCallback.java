/*
 * Receives the face-verify popup data requested for a "face_detect" button that has no order
 * number and shows it through PopupActionHandler.showPopup. The flag is always false here, so a
 * later successful "exit_popup" reports the preconditions failure rather than SUCCESS.
 */
package app.popup;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;
import ui.verify.AlertInfo;
import ui.verify.FaceVerifyInfo;

final class PayDialogCallback implements ResultCallback<FaceVerifyInfo> {
    final PopupActionHandler handler;
    final Activity activity;
    final AlertInfo payInfo;
    final ResultCallback callback;

    PayDialogCallback(PopupActionHandler handler, Activity activity, AlertInfo payInfo, ResultCallback resultCallback) {
        this.handler = handler;
        this.activity = activity;
        this.payInfo = payInfo;
        this.callback = resultCallback;
    }

    @Override
    public final void onResult(Result<FaceVerifyInfo> result) {
        handler.showPopup(activity, result.getData(), payInfo, false, callback);
    }
}
