/*
 * Web dialog for the card-pay page. It holds the channel and the result callback, and its three
 * URL filters use them. finish is the shared exit: it passes the result through require, gives it
 * to the callback, stops the WebView loading and dismisses the dialog.
 */
package app.pay;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.WebDialog;
import cn.m4399.operate.support.component.webview.UrlFilter;

final class CardPayDialog extends WebDialog {
  final CardPayChannel channel;
  final ResultCallback callback;

  CardPayDialog(
      CardPayChannel checker,
      Activity activity,
      String url,
      AbsDialog.DialogParams params,
      ResultCallback callback) {
    super(activity, url, 2, params);
    this.channel = checker;
    this.callback = callback;
  }

  static void finish(CardPayDialog dlg, Result<Void> result) {
    result = BasePayChannel.require(result);
    dlg.callback.onResult(result);
    dlg.webView.stopLoading();
    dlg.dismiss();
  }

  @Override
  protected UrlFilter[] createPlugins() {
    return new UrlFilter[] {
      new CardErrorListener(this), new CardInfoListener(this), new CardUrlListener(this),
    };
  }
}
