/*
 * Passes the outcome of the phone-binding dialog back to the coupon dialog that opened it.
 */
package cn.m4399.operate.extension.index;

import android.content.DialogInterface;

import app.operate.Result;
import cn.m4399.operate.extension.person.BindPhoneFullScreenDialog;

final class BindPhoneDismissListener implements DialogInterface.OnDismissListener {
  final VerifyClickListener listener;
  final BindPhoneFullScreenDialog dialog;

  BindPhoneDismissListener(VerifyClickListener listener, BindPhoneFullScreenDialog dialog) {
    this.listener = listener;
    this.dialog = dialog;
  }

  @Override public final void onDismiss(DialogInterface dialogInterface) {
    // Result codes 1 and 2 both report SUCCESS to the coupon dialog's callback and close that
    // dialog; any other code reports nothing and leaves it open.
    if (dialog.resultCode == 1 || dialog.resultCode == 2) {
      listener.dialog.callback.onResult(Result.SUCCESS);
      listener.dialog.dismiss();
    }
  }
}
