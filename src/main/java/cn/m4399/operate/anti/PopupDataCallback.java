/*
 * Passes face data back to the owner of a FaceDetectCallback. The returned FaceVerifyInfo is shown
 * with showPopup, using the params map that callback holds.
 */
package cn.m4399.operate.anti;

import app.operate.Result;
import app.operate.ResultCallback;
import ui.verify.FaceVerifyInfo;

final class PopupDataCallback implements ResultCallback<FaceVerifyInfo> {
    final FaceDetectCallback callback;

    PopupDataCallback(FaceDetectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Result<FaceVerifyInfo> result) {
        FaceDetectCallback callback = this.callback;
        callback.owner.showPopup(result.getData(), callback.params);
    }
}
