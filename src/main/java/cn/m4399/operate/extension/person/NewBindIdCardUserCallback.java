/*
 * Receives the user info fetched when NewBindIdCardFragment is destroyed after a completed
 * binding. On success it starts an anti-cheat refresh, handled by NewBindIdCardRefreshCallback,
 * and reports success once to the fragment's callback. On failure it only shows a toast and leaves
 * the callback set.
 */
package cn.m4399.operate.extension.person;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;

final class NewBindIdCardUserCallback implements ResultCallback<UserModel> {
  @Override
  public final void onResult(Result<UserModel> result) {
    if (result.isSuccess()) {
      OperateSdk.getInstance().getAntiCheat().fetchAntiInfo(
          result.getData(), false, true, new NewBindIdCardRefreshCallback());
      if (NewBindIdCardFragment.callback != null) {
        NewBindIdCardFragment.callback.onResult(Result.SUCCESS);
        NewBindIdCardFragment.callback = null;
      }
    } else {
      ActivityHelper.showToastText(result.getMessage());
    }
  }
}
