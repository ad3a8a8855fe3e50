package cn.m4399.operate.recharge.order.history;

import app.order.OrderModel;
import app.recharge.RechargeManager;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.recharge.coupon.Coupon;
import util.HashUtils;

/**
 * The orders of one user, kept for lifetimeHours in the user's table of the order history.
 */
public final class OrderStore {
    private final OrderHistoryDb db;

    public OrderStore(String uid, int lifetimeHours) {
        db = new OrderHistoryDb(lifetimeHours * 3600000L, "orders_" + HashUtils.hash(uid));
    }

    /** Records an order once the pay server has given it a pay id; it starts as processing. */
    public void add(OrderModel order) {
        UserModel user = OperateSdk.getInstance().getUser();
        OrderDbModel model = new OrderDbModel();
        model.userId = user.uid;
        model.userName = user.name;
        model.serverId = user.server;
        model.gameName = OperateSdk.getInstance().getConfig().basic.name;
        model.gameUnion = RechargeManager.getInstance().getCurrentOrder().gameUnion;
        model.money = order.origin.getMoney();
        model.mark = order.getMark();
        model.commodity = order.getCommodity().getValue();
        model.passThrough = order.origin.getPassthrough();
        model.supportExcess = order.origin.isSupportExcess() ? 1 : 0;
        model.channelId = order.getChannelId();
        model.payable = order.computeAssign();
        model.payId = order.getPayId();
        Coupon coupon = order.getCoupon();
        if (coupon != null) {
            model.couponId = coupon.id;
            model.couponName = coupon.name;
            model.couponAmount = coupon.quota;
        }
        model.createAt = String.valueOf(order.getCreateAt());
        model.status = 2;
        db.insert(model);
    }

    public void updateStatus(String payId, int status) {
        db.updateStatus(payId, status, 0);
    }

    /** Orders whose payment is still processing or failed, newest first. */
    public OrderDbModel[] getUnfinished() {
        return db.queryDeliveringOrders();
    }

    /** Processing orders whose result the user has not been told yet. */
    OrderDbModel[] getWaiting() {
        return db.queryPaid();
    }

    void markDelivered(OrderDbModel model) {
        db.updateStatus(model.payId, model.status, 1);
    }
}
