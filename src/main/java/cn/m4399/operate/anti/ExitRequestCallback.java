/*
 * Handles the anti-info fetch started by the "exit_popup" action. It first dismisses the loading
 * dialog that runAction showed. A retryable error only shows its message as a toast and leaves
 * both dialogs open. Any other result stores params on the host (which must be an AntiManager) and
 * dismisses both dialogs. It then logs the user out only when the result carries the logged-in
 * code, hides the anti-checker's dialogs and shows the session check for the FV trigger.
 */
package cn.m4399.operate.anti;

import android.app.Dialog;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.PopupResponse;
import cn.m4399.operate.account.LoginResultChecker;
import cn.m4399.operate.provider.OperateSdk;
import floatball.FabController;

import java.util.Map;

final class ExitRequestCallback implements ResultCallback<PopupResponse> {
    final AntiPopupManager popupManager;
    final Map params;
    final Dialog dialog;
    final Dialog secondDialog;

    ExitRequestCallback(AntiPopupManager popupManager, Map params, Dialog dialog,
                        Dialog secondDialog) {
        this.popupManager = popupManager;
        this.params = params;
        this.dialog = dialog;
        this.secondDialog = secondDialog;
    }

    @Override
    public void onResult(Result<PopupResponse> result) {
        popupManager.exitLoading.dismiss();
        if (LoginResultChecker.isRetryableError(result)) {
            ActivityHelper.showToastText(result.getMessage());
            return;
        }

        ((AntiManager) popupManager.host).setDialogParams(params);
        AntiPopupManager.dismissDialogs(popupManager, dialog, secondDialog);
        if (LoginResultChecker.isLoggedInCode(result)) {
            LoginResultChecker.logoutUser();
        }
        OperateSdk.getInstance().getAntiCheat().hideDialogs();
        OperateSdk.getInstance().getSessionCheck().showFor(FabController.FabTrigger.FV);
    }
}
