/*
 * Shows a phone-binding web page in a dialog and records the result code the page reports.
 * initData starts an OAuth check; if no user is logged in, the dialog is dismissed and either an
 * account error or a toast is shown. The page calls onResult or result through the
 * bindPhoneCallback bridge. resultCode is public and stays -2 until the page reports.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;

import app.util.HashUtils;

import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog.DialogParams;

import pelnoto.PelnoTo;

public class BindPhoneDialog extends PelnoTo {

  public int resultCode = -2;

  public BindPhoneDialog(
      Activity activity, String keyNotProviderUrl, String url, boolean isVisible) {
    // keyNotProviderUrl becomes the dialog message in the parameters handed to the parent.
    super(activity, url, createParams(keyNotProviderUrl), isVisible);
  }

  private static DialogParams createParams(String message) {
    DialogParams dp = new DialogParams();
    dp.setMessage(message);
    return dp;
  }

  @Override
  protected final void initData() {
    super.initData();
    HashUtils.checkOauth(new ResultCallback<OauthModel>() {
      @Override
      public final void onResult(Result<OauthModel> result) {
        OauthModel model = result.getData();
        // Only a missing or logged-out model closes the dialog; for a logged-in user it stays open
        // whatever the result code.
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
    webView.addJavascriptInterface(this, "bindPhoneCallback");
  }

  @JavascriptInterface
  public void onResult(int resultCode, String message) {
    this.resultCode = resultCode;
    dismiss();
  }

  @JavascriptInterface
  public void result(int result, String errMsg) {
    this.resultCode = result;
  }
}
