package cn.m4399.operate.anti;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.PopupResponse;
import cn.m4399.operate.account.LoginResultChecker;
import cn.m4399.operate.provider.OperateSdk;

/**
 * Handles the forced re-query made when a dialog countdown ends: a retryable error only shows a
 * toast and keeps the dialog, and any other result, after logging the user out when the code says
 * so, closes this dialog and every anti-addiction popup.
 */
final class AntiResultCallback implements ResultCallback<PopupResponse> {
    final AntiDialog dialog;

    AntiResultCallback(AntiDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(Result<PopupResponse> result) {
        if (LoginResultChecker.isRetryableError(result)) {
            ActivityHelper.showToastText(result.getMessage());
        } else {
            if (LoginResultChecker.isLoggedInCode(result)) {
                LoginResultChecker.logoutUser();
            }
            // This goes through AntiDialog.dismiss, so the window closes after its 800 ms delay.
            dialog.dismiss();
            OperateSdk.getInstance().getAntiCheat().hideDialogs();
        }
    }
}
