/*
 * Opens the coupon selector for the current order and stores the dialog on the panel, so a channel
 * change can dismiss it. Choosing a different coupon updates the order, marks the coupon as
 * user-chosen, tells the presenter and rebinds the order views. The second callback reloads
 * coupons through refreshCoupons.
 */
package app.payment.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.operate.Result;
import app.operate.ResultCallback;
import app.order.OrderModel;
import cn.m4399.operate.recharge.channel.ChannelFragment;
import cn.m4399.operate.recharge.coupon.CouponSelectorDialog;
import event.ClickEventTracker;

final class CouponSelectorClickListener implements View.OnClickListener {
  final ChannelPayPanel panel;
  final Activity activity;
  final View view;

  CouponSelectorClickListener(ChannelPayPanel panel, Activity activity, View view) {
    this.panel = panel;
    this.activity = activity;
    this.view = view;
  }

  @Override
  public final void onClick(View v) {
    final ChannelPayPanel owner = panel;

    final OrderModel order = PayPanelBase.currentOrder();
    // Without an order, no event is reported and no dialog opens.
    if (order == null) return;

    ClickEventTracker.reportEventId(51);

    final String couponId = order.getCouponId();
    owner.couponDialog =
        new CouponSelectorDialog(
            activity,
            couponId,
            owner.couponChosen,
            new ResultCallback<String>() {
              @Override
              public final void onResult(Result<String> result) {
                final String selectedCouponId = result.getData();
                // Picking the coupon already applied is ignored. TextUtils.equals treats two nulls
                // as equal, so keeping no coupon is also a no-op.
                if (TextUtils.equals(selectedCouponId, couponId)) return;

                ClickEventTracker.reportEventId(53);
                order.setCouponId(selectedCouponId);
                panel.couponChosen = true;
                ((ChannelFragment) panel.presenter).onCouponChanged(false, selectedCouponId);
                panel.bindOrderInfo(activity, view);
                // The auto-selected notice no longer applies after a manual choice, so it is
                // hidden; a receive-coupon invite stays visible.
                if (!panel.moreCouponTipShown) ChannelPayPanel.showTipLayout(View.GONE, view);
              }
            },
            new ResultCallback<Void>() {
              @Override
              public final void onResult(Result<Void> result) {
                ChannelPayPanel.refreshCoupons(panel, activity, view);
              }
            });
    owner.couponDialog.show();
  }
}
