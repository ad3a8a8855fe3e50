/*
 * Runs after a session clear: it starts anti-cheat watching and checks the user's anti-cheat
 * state, then routes the popup response. Retryable errors only show a toast. Logged-in codes
 * report success to the manager's callback, and so does code 203. The Boolean passed to onResult
 * is not read, so the check runs whatever it holds.
 */
package cn.m4399.operate.account;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.PopupResponse;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;

final class ClearSessionCallback implements ResultCallback<Boolean> {
    final AccountManager accountManager;
    final UserModel model;

    ClearSessionCallback(AccountManager accountManager, UserModel model) {
        this.accountManager = accountManager;
        this.model = model;
    }

    @Override
    public final void onResult(Result<Boolean> clearAccount) {
        OperateSdk.getInstance().getAntiCheat().startWatch();
        OperateSdk.getInstance().getAntiCheat().checkAntiState(model, new UnbindResultCallback(this));
    }

    final class UnbindResultCallback implements ResultCallback<PopupResponse> {
        final ClearSessionCallback clearSession;

        UnbindResultCallback(ClearSessionCallback clearSession) {
            this.clearSession = clearSession;
        }

        @Override
        public final void onResult(Result<PopupResponse> result) {
            // The early return means the manager's callback gets no result for a retryable error;
            // the user sees only the toast.
            if (LoginResultChecker.isRetryableError(result)) {
                ActivityHelper.showToastText(result.getMessage());
                return;
            }

            if (LoginResultChecker.isLoggedInCode(result)) {
                // A logged-in result without faceVerifyPopup still reports success, after telling
                // the account manager the popup is missing.
                if (result.getData().faceVerifyPopup == null) {
                    clearSession.accountManager.onPopupMissing();
                }
                if (clearSession.accountManager.resultCallback != null) {
                    clearSession.accountManager.resultCallback.onResult(Result.SUCCESS);
                }

                return;
            }

            // Any code other than 203 that is neither retryable nor logged-in ends here without
            // notifying anyone.
            if (clearSession.accountManager.resultCallback != null
                    && result.getCode() == 203) {
                clearSession.accountManager.resultCallback.onResult(Result.SUCCESS);
            }
        }
    }
}
