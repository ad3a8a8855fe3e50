/*
 * Completes a re-login started from a secondary dialog. Success dismisses the dialog and then
 * reports plain success to the optional callback. Failure shows the message as a toast and leaves
 * the dialog open.
 */
package cn.m4399.operate.anti;

import android.content.DialogInterface;

import cn.m4399.operate.provider.UserModel;
import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;

final class ReauthCallback implements ResultCallback<UserModel> {
    final DialogInterface dialog;
    final ResultCallback callback;

    ReauthCallback(SecondaryDialog dialog, ResultCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onResult(Result<UserModel> result) {
        if (result.isSuccess()) {
            // The dialog is dismissed before the callback runs, so the caller never sees it still
            // open.
            dialog.dismiss();

            if (callback != null) {
                callback.onResult(Result.SUCCESS);
            }
        } else {
            ActivityHelper.showToastText(result.getMessage());
        }
    }
}
