/*
 * Handles the result of the face check run for a "face_detect" button that has an order number. It
 * closes the loading dialog, then either shows a toast or maps the code to a status string and
 * requests the next face-verify popup, whose data PayResultCallback passes on to showPopup.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import app.operate.ActivityHelper;
import app.operate.ResultCallback;
import cn.m4399.operate.support.app.ProgressDialog2;
import ui.verify.AlertInfo;
import ui.verify.FaceVerifyRequest;

import net.ResultListener;

final class PayOrderCallback implements ResultListener {
    final PopupActionHandler handler;
    final Dialog dialog;
    final DialogInterface dialogInterface;
    final Activity activity;
    final AlertInfo payInfo;
    final ResultCallback callback;

    PayOrderCallback(PopupActionHandler handler, ProgressDialog2 progressDialog, DialogInterface dialogInterface, Activity activity, AlertInfo payInfo, ResultCallback resultCallback) {
        this.handler = handler;
        this.dialog = progressDialog;
        this.dialogInterface = dialogInterface;
        this.activity = activity;
        this.payInfo = payInfo;
        this.callback = resultCallback;
    }

    @Override
    public final void onResult(int code, String message) {
        dialog.dismiss();
        // Code 184 ends the flow with only a toast of the message; the current popup stays open.
        if (code == 184) {
            ActivityHelper.showToastText(message);
            return;
        }
        // For example 200 gives "success", 201 gives "limit" and any other code, such as 500,
        // gives "fail"; the raw code is also kept for PayResultCallback.
        String status = code == 200 ? "success" : code == 201 ? "limit" : "fail";
        PayResultCallback payResultCallback = new PayResultCallback(this, code);
        FaceVerifyRequest.show(dialogInterface, status, "pay", payResultCallback);
    }
}
