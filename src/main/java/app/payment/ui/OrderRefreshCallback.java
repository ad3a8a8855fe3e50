/*
 * Continues a coupon reload. Unless the user picked a coupon, it applies the coupon code for the
 * order's channel and reports it to the presenter. It then rebinds the order views and requests
 * fresh pay info. When that returns, it chooses what the tip strip shows from the current order's
 * channel and pay info.
 */
package app.payment.ui;

import android.app.Activity;
import android.view.View;

import app.operate.Result;
import app.operate.ResultCallback;
import app.order.OrderModel;
import app.pay.vip.PayInfoManager;
import app.pay.vip.PayInfoResponse;
import app.recharge.RechargeManager;
import cn.m4399.operate.recharge.channel.ChannelFragment;

final class OrderRefreshCallback implements ResultCallback<Void> {
  final ChannelPayPanel panel;
  final Activity activity;
  final View view;
  final RechargeManager manager;
  /**
   * The original order money captured when the reload started, passed on to requestPayInfo.
   */
  final int sourceId;

  OrderRefreshCallback(
      ChannelPayPanel panel,
      Activity activity,
      View view,
      RechargeManager manager,
      int sourceId) {
    this.panel = panel;
    this.activity = activity;
    this.view = view;
    this.manager = manager;
    this.sourceId = sourceId;
  }

  @Override
  public final void onResult(Result<Void> result) {
    final ChannelPayPanel owner = panel;
    Activity act = activity;
    View pnl = view;

    OrderModel order = PayPanelBase.currentOrder();
    // The order can be gone by the time the load returns; in that case nothing is updated.
    if (order == null) return;

    if (!owner.couponChosen) {
      // Update order after init coupon
      String code = RechargeManager.getInstance().getCouponCodeFor(order.getChannelId());
      order.setCouponId(code);
      ((ChannelFragment) owner.presenter).onCouponChanged(true, code);
    }
    owner.bindOrderInfo(act, pnl);

    // Show auto selected tips after refresh coupon.
    PayInfoManager vipInfo = manager.getPayInfo();
    ResultCallback<PayInfoResponse> callback = new ResultCallback<PayInfoResponse>() {
      @Override
      public final void onResult(Result<PayInfoResponse> result) {
        OrderRefreshCallback outer = OrderRefreshCallback.this;

        // currentOrder() is read again because the order may be cleared, or left without a
        // channel, while pay info loads.
        if (PayPanelBase.currentOrder() == null) return;
        if (PayPanelBase.currentOrder().getChannel() == null) return;

        // The tip order matches onChannelSelected, but here a user-chosen coupon with no
        // receivable coupon hides the strip.
        if (PayPanelBase.currentOrder().getChannel().isHandyPay())
          ChannelPayPanel.showTipLayout(View.GONE, outer.view);
        else if (outer.manager.getPayInfo().hasCoupon())
          outer.panel.showMoreCouponTip(outer.activity, outer.view);
        else if (!outer.panel.couponChosen) outer.panel.showAutoSelectedTip(outer.view);
        else ChannelPayPanel.showTipLayout(View.GONE, outer.view);
      }
    };
    vipInfo.requestPayInfo(sourceId, callback);
  }
}
