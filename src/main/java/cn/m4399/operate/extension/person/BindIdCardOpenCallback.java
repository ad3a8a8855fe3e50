/*
 * Handles the OAuth check started by BindIdCardFragment.openBindIdCard. It dismisses the loading
 * dialog, then does one of three things: shows an account error, opens the fragment with the
 * stored title and URL, or passes the failed check to the fragment's static callback. Mode and
 * theme are read from the fragment's static fields when the result arrives, so they reflect the
 * latest open.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.app.ProgressDialog2;

final class BindIdCardOpenCallback implements ResultCallback<OauthModel> {
  final ProgressDialog2 loadingDialog;
  final Activity activity;
  final String url;
  final String title;

  BindIdCardOpenCallback(
      ProgressDialog2 loadingDialog, Activity activity, String url, String title) {
    this.loadingDialog = loadingDialog;
    this.activity = activity;
    this.url = url;
    this.title = title;
  }

  @Override
  public final void onResult(Result<OauthModel> result) {
    loadingDialog.dismiss();
    if (result.isSuccess()) {
      OauthModel model = result.getData();
      // A successful check still opens nothing when there is no model, or when the user is neither
      // logged in nor awaiting verification.
      if (model == null || !model.isLoggedIn() && !model.needsVerify()) {
        // Shadows the activity field, so the error is shown on the activity that is current now,
        // not necessarily the one that started the open.
        Activity activity = OperateSdk.getInstance().getCurrentActivity();
        AccountFlow.showErrorIfNeeded(result.getCode(), activity, result.getMessage());
      } else {
        int finalMode = BindIdCardFragment.mode;
        int finalTheme = BindIdCardFragment.theme;
        HtmlFragment.HtmlFragmentBuilder builder = HtmlFragment.builder();
        builder.setFragmentClass(BindIdCardFragment.class);
        builder.setTitle(title);
        builder.setNavigation(finalMode);
        builder.setUrl(url);
        builder.showWithTheme(activity, finalTheme);
      }
    } else {
      // Wrapping the result carries its code and message to the caller as a Result<Void>; clearing
      // the callback keeps the static from holding it.
      BindIdCardFragment.callback.onResult(new Result<>(result));
      BindIdCardFragment.callback = null;
    }
  }
}
