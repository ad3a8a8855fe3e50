/*
 * Handles the retain dialog's positive button. It dismisses the dialog, reports SUCCESS to the
 * payment callback, then logs a click event whose id depends on the flag.
 */
package app.pay.vip;

import android.content.DialogInterface;

import app.operate.Result;
import app.operate.ResultCallback;

import event.ClickEventTracker;

final class RetainCancelListener implements DialogInterface.OnClickListener {
  final ResultCallback callback;
  /**
   * Holds the coupon-mode value that PayRetainHelper passes in.
   */
  final boolean isVip;

  RetainCancelListener(ResultCallback callback, boolean isVip) {
    this.callback = callback;
    this.isVip = isVip;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
    callback.onResult(Result.SUCCESS);
    ClickEventTracker.reportEventId(isVip ? 137 : 112);
  }
}
