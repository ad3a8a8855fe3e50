/*
 * Receives the outcome of the account-switch login started by the "switch_account" button. On
 * success it dismisses the popup and the dialog kept behind it, then has the session check show
 * its FV trigger again. On failure it shows the result message as a toast and leaves both dialogs
 * open so the user can pick another action.
 */
package app.popup;

import android.content.DialogInterface;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import floatball.FabController;

final class AccountSwitchCallback implements ResultCallback<UserModel> {
    final PopupActionHandler handler;
    final DialogInterface firstDialog;
    final DialogInterface secondDialog;

    AccountSwitchCallback(PopupActionHandler handler, DialogInterface firstDialog, DialogInterface secondDialog) {
        this.handler = handler;
        this.firstDialog = firstDialog;
        this.secondDialog = secondDialog;
    }

    @Override
    public final void onResult(Result<UserModel> result) {
        if (result.isSuccess()) {
            DialogInterface first = firstDialog;
            DialogInterface second = secondDialog;
            // getClass() throws a NullPointerException when no handler was passed, so a missing
            // handler fails here before any dialog is closed.
            handler.getClass();
            PopupActionHandler.dismissBoth(first, second);
            OperateSdk.getInstance().getSessionCheck().showFor(FabController.FabTrigger.FV);
        } else {
            ActivityHelper.showToastText(result.getMessage());
        }
    }
}
