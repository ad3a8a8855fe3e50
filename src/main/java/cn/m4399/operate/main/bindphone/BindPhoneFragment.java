/*
 * Full-screen web page for binding a phone, locked to portrait while it is open. The page reports
 * its outcome through the bindPhoneCallback JavaScript bridge. The last code and message it stored
 * are passed to the SDK listener in onDestroy, which then restores the configured orientation.
 */
package cn.m4399.operate.main.bindphone;

import app.operate.ResourceUtils;
import app.res.OperateErrorListener;
import app.res.PaySdk;
import app.res.ResourceIds;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.provider.OperateSdk;

/**
 * The type bind phone fragment.
 */
public class BindPhoneFragment extends HtmlFullScreenFragment {
  /**
   * Stays -2 unless the page calls result or onResult, so closing without a report is passed on as
   * a cancel with the cancel text.
   */
  private int resultCode = -2;
  private String resultMessage = ResourceUtils.getString(ResourceIds.m4399_ope_bind_phone_cancel_bind);

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    webView.addJavascriptInterface(this, "bindPhoneCallback");
    setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onDestroy() {
    OperateErrorListener listener = OperateSdk.getInstance().getDemoHandler();
    // Maps the stored code before passing it on: -2 becomes 1, page codes 1 and 2 both become 0,
    // and any other code passes unchanged.
    if (resultCode == -2) {
      listener.onError(1, resultMessage);
    } else if (resultCode == 1 || resultCode == 2) {
      listener.onError(0, resultMessage);
    } else {
      listener.onError(resultCode, resultMessage);
    }

    // Restore the configured screen orientation.
    setScreenOrientation(PaySdk.getInstance().getConfig().getOrientation());
    super.onDestroy();
  }

  @JavascriptInterface
  public void result(int code, String message) {
    this.resultCode = code;
    this.resultMessage = message;
  }

  @JavascriptInterface
  public void onResult(int code, String message) {
    this.resultCode = code;
    this.resultMessage = message;

    closeActivity();
  }
}
