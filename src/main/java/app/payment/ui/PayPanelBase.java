/*
 * Contract for payment panels: subclasses fill a content view in bindView. currentOrder gives
 * every panel the pay model held by RechargeManager.
 */
package app.payment.ui;

import app.order.OrderModel;
import app.recharge.RechargeManager;
import app.pay.params.PayParams;

import android.view.View;

import cn.m4399.operate.support.app.AbsActivity;

public abstract class PayPanelBase {
    public abstract void bindView(
            AbsActivity activity,
            View contentView,
            boolean ncrEnv,
            boolean oppoEnv,
            PayParams orderParams,
            ChannelRequest channel);

    protected static OrderModel currentOrder() {
        return RechargeManager.getInstance().getPayModel();
    }
}
