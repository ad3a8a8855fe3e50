/*
 * Shows an account-cancellation web page in a dialog and exposes methods to it through AppBridge.
 * finish closes either just the dialog or the whole user center. logout runs LogoutTask on the UI
 * thread, and getLoginType returns the stored login type. initData runs the same OAuth check as
 * BindPhoneDialog: when no user is logged in, it dismisses the dialog and shows an account error
 * for codes 606 to 609, or a toast otherwise.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;

import app.store2.PrefStore;

import app.util.HashUtils;

import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.extension.index.NotchHelper;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog.DialogParams;

import pelnoto.PelnoTo;

public class CancelAccountHtmlDialog extends PelnoTo {

  public CancelAccountHtmlDialog(
      Activity activity, String keyNotProviderUrl, String url, boolean isVisible) {
    super(activity, url, createParams(keyNotProviderUrl), isVisible);
  }

  private static DialogParams createParams(String message) {
    DialogParams dp = new DialogParams();
    dp.setMessage(message);
    return dp;
  }

  @JavascriptInterface
  public void finish(boolean force) {
    // When force is true, the user center of the current activity is closed instead of only this
    // dialog.
    if (force) {
      NotchHelper.closeUserCenter(OperateSdk.getInstance().getCurrentActivity());
    } else {
      dismiss();
    }
  }

  @Override
  protected final void initData() {
    super.initData();
    HashUtils.checkOauth(new ResultCallback<OauthModel>() {
      @Override
      public final void onResult(Result<OauthModel> result) {
        OauthModel model = result.getData();
        // A logged-in user keeps the dialog open; otherwise it is dismissed before any message is
        // shown.
        if (model == null || !model.isLoggedIn()) {
          dismiss();
          // Codes 606 to 609 go to AccountFlow's error display, and the return keeps a toast from
          // following.
          if (result.getCode() == 606
              || result.getCode() == 607
              || result.getCode() == 608
              || result.getCode() == 609) {
            Activity activity = OperateSdk.getInstance().getCurrentActivity();
            AccountFlow.showErrorIfNeeded(result.getCode(), activity, result.getMessage());
            return;
          }
          ActivityHelper.showToastText(result.getMessage());
        }
      }
    });
    webView.addJavascriptInterface(this, "AppBridge");
  }

  @JavascriptInterface
  public void logout() {
    // JavaScript interface methods are called off the UI thread, so the logout is posted to the
    // owner activity's UI thread.
    getOwnerActivity().runOnUiThread(new LogoutTask());
  }

  @JavascriptInterface
  public String getLoginType() {
    // Falls back to "4399" when no login type has been stored.
    return PrefStore.getStringValue(
        "key_login_type", "4399");
  }
}
