/*
 * Opens the phone-binding dialog from the coupon dialog's button and ties its dismissal back to
 * the coupon dialog.
 */
package cn.m4399.operate.extension.index;

import android.view.View;

import cn.m4399.operate.extension.person.BindPhoneFullScreenDialog;

final class VerifyClickListener implements View.OnClickListener {
  final CouponVerifyDialog dialog;

  VerifyClickListener(CouponVerifyDialog dialog) {
    this.dialog = dialog;
  }

  @Override public final void onClick(View v) {
    // 同一事件2s只能点击一次
    if ((System.currentTimeMillis() - dialog.lastClickTime) < 2000) {
      return;
    }
    dialog.lastClickTime = System.currentTimeMillis();

    // Show dialog for user input to bind mobile
    BindPhoneFullScreenDialog dialog =
        new BindPhoneFullScreenDialog(this.dialog.getOwnerActivity(), this.dialog.phone);
    // The local dialog shadows the field, so this.dialog here means the coupon dialog; the dismiss
    // listener gets both so it can report the result and close the coupon dialog.
    dialog.setOnDismissListener(new BindPhoneDismissListener(this, dialog));
    dialog.show();
  }
}
