package app.payment.ui;

import android.content.DialogInterface;

/**
 * Refreshes coupons and order info whenever the receive dialog closes, however it was dismissed.
 */
final class CouponDismissListener implements DialogInterface.OnDismissListener {
  final CouponButtonClickListener outer;

  CouponDismissListener(CouponButtonClickListener outer) {
    this.outer = outer;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    CouponButtonClickListener o = outer;
    ChannelPayPanel.refreshCoupons(o.panel, o.activity, o.view);
  }
}
