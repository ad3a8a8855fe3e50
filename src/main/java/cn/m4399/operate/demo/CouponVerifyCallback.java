/*
 * Reports the progress of the step that applyCoupon starts, on the still-open install dialog. A
 * progress value of 5 shows the success text and enables the button again, and the finish callback
 * replaces the message with the result text.
 */
package cn.m4399.operate.demo;

import android.app.AlertDialog;
import android.widget.Button;

import util.HashUtils;

final class CouponVerifyCallback extends HashUtils {
    final UpdateDialogHelper helper;
    final AlertDialog dialog;
    final Button button;

    CouponVerifyCallback(UpdateDialogHelper helper, AlertDialog dialog, Button button) {
        this.helper = helper;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(long... values) {
        // Only the first progress value is read, and only the exact value 5 changes anything; any
        // other value leaves the dialog and button as they are. An empty values array would throw
        // ArrayIndexOutOfBoundsException.
        if (values[0] == 5) {
            dialog.setMessage(helper.text(R.string.demo_coupon_message_send_succed));
            button.setEnabled(true);
        }
    }

    @Override
    public void onFinish(int resultCode, String resultMessage, Object result) {
        // The message is replaced whatever the result code is, so a failure message is shown in
        // the same place as a success message.
        dialog.setMessage(resultMessage);
    }
}
