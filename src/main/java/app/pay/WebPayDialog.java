/*
 * Concrete web-pay dialog that holds the channel and the callback; WebPayCallback and the base
 * dialog's handlers cast to this class to reach the callback.
 */
package app.pay;

import android.app.Activity;

import app.operate.ResultCallback;

final class WebPayDialog extends WebPayChannel.WebPayBaseDialog {
  final WebPayChannel channel;
  final ResultCallback callback;

  WebPayDialog(
      WebPayChannel checker, Activity activity, String title, String url, ResultCallback callback) {
    // The qualified super call supplies the enclosing WebPayChannel that the inner base class
    // needs.
    checker.super(activity, title, url);
    this.channel = checker;
    this.callback = callback;
  }
}
