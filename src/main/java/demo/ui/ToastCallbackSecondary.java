/*
 * Toasts login errors for the second account pair. Code 5 shows the code, a full-width colon, a
 * string resource and the message; other codes show code:message, so code 3 with "x" gives "3:x".
 */
package demo.ui;

import app.res.OperateErrorListener;

import android.widget.Toast;

final class ToastCallbackSecondary implements OperateErrorListener {
  final AccountDemoController owner;

  ToastCallbackSecondary(AccountDemoController owner) {
    this.owner = owner;
  }

  @Override
  public void onError(int code, String msg) {
    if (code == 5) {
      Toast.makeText(owner.activity, code + "："
          + owner.activity.getText(2131689731) + msg, Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(owner.activity, code + ":" + msg, Toast.LENGTH_SHORT).show();
    }
  }
}
