/*
 * Handles a login result for two stacked dialogs. On success it closes both through
 * AntiPopupManager.dismissDialogs and triggers the session check's FV display; on failure it shows
 * the server message as a toast.
 */
package cn.m4399.operate.anti;

import android.app.Dialog;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import floatball.FabController;
import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;

final class AuthSuccessCallback implements ResultCallback<UserModel> {
    final AntiPopupManager owner;
    final Dialog firstDialog, secondDialog;

    /**
     * Both dialogs are passed on unchanged to AntiPopupManager.dismissDialogs, which decides how
     * to close them.
     */
    AuthSuccessCallback(AntiPopupManager owner, Dialog firstDialog, Dialog secondDialog) {
        this.owner = owner;
        this.firstDialog = firstDialog;
        this.secondDialog = secondDialog;
    }

    @Override
    public final void onResult(Result<UserModel> result) {
        if (result.isSuccess()) {
            AntiPopupManager.dismissDialogs(owner, firstDialog, secondDialog);
            OperateSdk.getInstance().getSessionCheck().showFor(FabController.FabTrigger.FV);
        } else {
            ActivityHelper.showToastText(result.getMessage());
        }
    }
}
