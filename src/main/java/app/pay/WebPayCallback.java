/*
 * Last step of a web payment. It casts the dialog to WebPayDialog, so any other WebPayBaseDialog
 * subclass would throw ClassCastException. It then passes the result through require, gives it to
 * that dialog's callback, stops loading and dismisses.
 */
package app.pay;

import app.operate.Result;
import app.operate.ResultCallback;

final class WebPayCallback implements ResultCallback<Void> {
  final WebPayChannel.WebPayBaseDialog dialog;

  WebPayCallback(WebPayChannel.WebPayBaseDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onResult(Result<Void> result) {
    WebPayDialog dialog1 = (WebPayDialog) dialog;
    result = BasePayChannel.require(result);
    dialog1.callback.onResult(result);
    dialog.webView.stopLoading();
    dialog.dismiss();
  }
}
