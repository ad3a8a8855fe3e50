/*
 * Opens the dialog for receiving the delayed coupon advertised in the tip strip, using the
 * configured entry URL and that coupon's id. The click is reported as event 107. When the dialog
 * closes, CouponDismissListener reloads coupons through ChannelPayPanel.refreshCoupons.
 */
package app.payment.ui;

import android.app.Activity;
import android.view.View;

import app.recharge.RechargeManager;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.recharge.coupon.CouponDialog;
import event.ClickEventTracker;

final class CouponButtonClickListener implements View.OnClickListener {
  final ChannelPayPanel panel;
  final Activity activity;
  final View view;

  CouponButtonClickListener(ChannelPayPanel panel, Activity activity, View view) {
    this.panel = panel;
    this.activity = activity;
    this.view = view;
  }

  @Override
  public final void onClick(View v) {
    CouponDialog couponDialog =
        new CouponDialog(
            activity,
            OperateSdk.getInstance().getConfig().coupon.myEnterUrl,
            RechargeManager.getInstance().getPayInfo().getCoupons().delayed.couponId,
            true,
            false);
    couponDialog.show();
    couponDialog.setOnDismissListener(
        // Refresh coupons after the receive dialog is closed
        new CouponDismissListener(this));
    ClickEventTracker.reportEventId(107);
  }
}
