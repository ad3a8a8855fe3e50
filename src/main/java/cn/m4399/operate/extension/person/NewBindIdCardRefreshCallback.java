/*
 * Handles the anti-cheat refresh started after the new binding flow. A retryable error only shows
 * its message as a toast. Any other result first logs the user out when LoginResultChecker counts
 * it as a success code, then hides the anti-cheat dialogs.
 */
package cn.m4399.operate.extension.person;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;

import app.popup2.PopupResponse;

import cn.m4399.operate.account.LoginResultChecker;
import cn.m4399.operate.provider.OperateSdk;

final class NewBindIdCardRefreshCallback implements ResultCallback<PopupResponse> {
  @Override
  public final void onResult(Result<PopupResponse> result) {
    if (LoginResultChecker.isRetryableError(result)) {
      ActivityHelper.showToastText(result.getMessage());
    } else {
      if (LoginResultChecker.isSuccessCode(result)) LoginResultChecker.logoutUser();
      OperateSdk.getInstance().getAntiCheat().hideDialogs();
    }
  }
}
