/*
 * Relays auth step errors to an OrDialog: it logs each code and message, finishes the dialog on
 * codes 50 and 54, stays silent on 55, and shows any other message as a toast.
 */
package cn.m4399.operate.main.authenticate;

import app.operate.ActivityHelper;
import app.operate.Logger;
import app.res.OperateErrorListener;

/**
 * The type Auth step callback.
 */
final class AuthStepCallback implements OperateErrorListener {
  final OrDialog dialog;

  AuthStepCallback(OrDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onError(int code, String message) {
    Logger.debugFormat("///=== OrDialog AuthStep: %s, %s", code, message);

    if (code == 50) {
      dialog.finish(code, message);
    } else if (code == 54) {
      dialog.finish(code, message);
    } else if (code != 55) {
      ActivityHelper.showToastText(message);
    }
  }
}
