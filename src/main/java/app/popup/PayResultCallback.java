/*
 * Shows the face-verify popup returned after a pay face check, reusing its PayOrderCallback's
 * activity, AlertInfo and caller callback; the flag is true only when that check returned code
 * 200.
 */
package app.popup;

import app.operate.Result;
import app.operate.ResultCallback;
import ui.verify.FaceVerifyInfo;

final class PayResultCallback implements ResultCallback<FaceVerifyInfo> {
    final PayOrderCallback owner;
    final int code;

    PayResultCallback(PayOrderCallback owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void onResult(Result<FaceVerifyInfo> result) {
        PayOrderCallback order = owner;
        order.handler.showPopup(order.activity, result.getData(), order.payInfo, code == 200, order.callback);
    }
}
