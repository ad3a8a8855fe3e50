/*
 * Handles the result of re-fetching anti-addiction info after a real-name submission. A retryable
 * error only shows its message and leaves the dialog open. Any other result closes the real-name
 * dialog and hides the anti-cheat dialogs, and a success code also logs the user out first.
 */
package cn.m4399.operate.anti;

import cn.m4399.operate.account.LoginResultChecker;
import cn.m4399.operate.provider.OperateSdk;
import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.PopupResponse;

final class LoginCallback implements ResultCallback<PopupResponse> {
    final RealNameAuthDialog dialog;

    LoginCallback(RealNameAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(Result<PopupResponse> result) {
        if (LoginResultChecker.isRetryableError(result)) {
            ActivityHelper.showToastText(result.getMessage());
            // Returning here keeps the real-name dialog open so the user can try again.
            return;
        }
        if (LoginResultChecker.isSuccessCode(result)) {
            LoginResultChecker.logoutUser();
        }
        dialog.dismiss();
        OperateSdk.getInstance().getAntiCheat().hideDialogs();
    }
}
