/*
 * Handles the reply to the anti-info fetch started by the "exit_popup" button, closing the loading
 * dialog first. A retryable error only shows a toast and keeps the popups up so the user can try
 * again. Any other reply dismisses both popups, may report a result to the caller, then hides the
 * anti-cheat dialogs and shows the session check's FV trigger again.
 */
package app.popup;

import android.app.Dialog;
import android.content.DialogInterface;

import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.PopupResponse;
import app.res.ResourceIds;
import cn.m4399.operate.account.LoginResultChecker;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.ProgressDialog2;
import floatball.FabController;
import app.operate.ActivityHelper;

final class LoginResultCallback implements ResultCallback<PopupResponse> {
    final PopupActionHandler handler;
    final ProgressDialog2 loadingDialog;
    final DialogInterface dialog;
    final Dialog secondDialog;
    final ResultCallback callback;
    final boolean flag;

    LoginResultCallback(PopupActionHandler handler, ProgressDialog2 loadingDialog, DialogInterface dialog, Dialog secondDialog, ResultCallback callback, boolean flag) {
        this.handler = handler;
        this.loadingDialog = loadingDialog;
        this.dialog = dialog;
        this.secondDialog = secondDialog;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final void onResult(Result<PopupResponse> result) {
        // Closed before any branch so the spinner never outlives the request.
        loadingDialog.dismiss();
        if (LoginResultChecker.isRetryableError(result)) {
            ActivityHelper.showToastText(result.getMessage());
        } else {
            Dialog dialog2 = secondDialog;
            handler.getClass();
            PopupActionHandler.dismissBoth(dialog, dialog2);
            // On a success code the user is logged out before the caller hears the result.
            if (LoginResultChecker.isSuccessCode(result)) {
                LoginResultChecker.logoutUser();
                // flag is true only when a pay face check returned 200, so only then does the
                // caller get SUCCESS; otherwise it gets a failure with the preconditions message.
                callback.onResult(flag ? Result.SUCCESS : new Result<>(3, ResourceIds.m4399_ope_fv_preconditions, false));
            } else if (result.getData().faceVerifyPopup == null) {
                callback.onResult(new Result<>(result.getMessage(), false, 3));
            }
            OperateSdk.getInstance().getAntiCheat().hideDialogs();
            OperateSdk.getInstance().getSessionCheck().showFor(FabController.FabTrigger.FV);
        }
    }
}
