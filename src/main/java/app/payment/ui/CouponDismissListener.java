/*
 * Reloads coupons and rebinds the panel when the receive-coupon dialog closes, using the panel,
 * activity and view held by its CouponButtonClickListener.
 */
package app.payment.ui;

import android.content.DialogInterface;

final class CouponDismissListener implements DialogInterface.OnDismissListener {
  final CouponButtonClickListener outer;

  CouponDismissListener(CouponButtonClickListener outer) {
    this.outer = outer;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    ChannelPayPanel.refreshCoupons(outer.panel, outer.activity, outer.view);
  }
}
