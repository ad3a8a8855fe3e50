/*
 * Shows a phone-binding web page as a cancelable full-screen dialog and keeps the code the page
 * reports in resultCode. The code stays -2 until the page calls onResult, which also dismisses the
 * dialog, or result, which does not. Unlike BindPhoneDialog, it makes no OAuth check.
 */
package cn.m4399.operate.extension.person;

import app.res.LayoutIds;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.nav.HtmlDialog;

import cn.m4399.operate.support.app.AbsDialog.DialogParams;

public class BindPhoneFullScreenDialog extends HtmlDialog {
  public int resultCode = -2;

  public BindPhoneFullScreenDialog(
      Activity activity, String url) {
    super(activity, url, 2, createParams());
  }

  private static DialogParams createParams() {
    DialogParams dp = new DialogParams();
    dp.setCancelable(true);
    dp.setWidthRes(-1);
    dp.setMessageRes(LayoutIds.m4399_ope_support_fragment_html);
    dp.setThemeRes(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    return dp;
  }

  @Override
  protected final void initData() {
    super.initData();
    webView.addJavascriptInterface(this, "bindPhoneCallback");
  }

  @JavascriptInterface
  public void onResult(int resultCode, String errMsg) {
    this.resultCode = resultCode;
    dismiss();
  }

  @JavascriptInterface
  public void result(int result, String errMsg) {
    this.resultCode = result;
  }
}
