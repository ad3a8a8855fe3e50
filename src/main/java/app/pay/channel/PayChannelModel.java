/*
 * Holds the per-channel payment UI setup: layout, panel renderer, confirm button text and confirm
 * action, all kept in protected fields and read here through getters. setId stores the channel id
 * and also records it on RechargeManager's current pay model, so the order being tracked follows
 * the selected channel.
 */
package app.pay.channel;

import app.operate.ResultCallback;
import app.order.OrderModel;
import app.pay.BasePayChannel;
import app.payment.ui.PayPanelBase;
import app.recharge.RechargeManager;
import payment.PayStatus;

import cn.m4399.operate.support.app.AbsActivity;

/**
 * 放置支付需要的信息。
 */
public abstract class PayChannelModel {

    public interface PaymentLauncher {
        public void launch(AbsActivity host, OrderModel order, ResultCallback<PayStatus> callback);
    }

    /** 渠道 ID，可通过 setId 动态设置 */
    protected String id;

    /** 支付界面布局 */
    protected int layoutId;

    /** 渲染支付界面 */
    protected PayPanelBase inflator;

    /** 支付按钮文字 */
    protected int confirmText;

    protected PaymentLauncher confirmAction;

    private BasePayChannel payImpl;

    public final PaymentLauncher getConfirmAction() {
        return confirmAction;
    }

    public final int getConfirmText() {
        return confirmText;
    }

    public final PayPanelBase getInflator() {
        return inflator;
    }

    public final int getLayoutId() {
        return layoutId;
    }

    public final BasePayChannel getPayImpl() {
        if (null == payImpl) {
            // Created from the id on the first call and cached after that, so setId must come
            // before the first getPayImpl; a later setId does not replace an existing
            // implementation.
            payImpl = BasePayChannel.create(id);
        }

        return payImpl;
    }

    public final void setId(String id) {
        this.id = id;

        // 跟踪目前订单信息
        RechargeManager.getInstance().getPayModel().setChannelId(id);
    }

    @Override
    public final String toString() {
        // Calls getClass() on inflator and confirmAction, so both must be set before toString is
        // used.
        return "ChannelModel{" +
            "id='" + id + '\'' +
            ", layoutId=" + layoutId +
            ", inflator=" + inflator.getClass().getName() +
            ", confirmText=" + confirmText +
            ", confirmAction=" + confirmAction.getClass().getName() +
            ", payImpl=" + payImpl +
            '}';
    }
}
