/*
 * Models the payment choices for one order: the selected channel, coupon and currency, and the
 * amount to charge (assign), and renders them as a Commodity. create picks a split variant for
 * orders that accept excess payment and a plain one otherwise. The two variants differ in how
 * channels are screened and how the label is built. Channel and coupon objects are looked up on
 * demand through the RechargeManager singleton. snapshotState and isStateUnchanged let callers
 * detect whether the coupon or the amount changed since a snapshot.
 */
package app.order;

import app.pay.channel.ChannelCodes;
import app.pay.channel.Currency;
import app.pay.channel.PayChannel;
import app.recharge.RechargeManager;
import app.res.Order;

import android.text.TextUtils;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.recharge.coupon.Coupon;

import java.util.HashMap;

public abstract class OrderModel {
    /**
     * Cleared on every setChannelId call, so entries never survive a channel switch.
     */
    public final HashMap extra = new HashMap();
    public final Order origin;
    /**
     * Captures the order mark and the user id at construction; couponId and assign are filled in
     * later by snapshotState.
     */
    public final OrderSnapshot state;
    protected Currency currency;
    protected String channelId;
    /**
     * Amount to charge before any coupon; written by setChannelId or setAssign and read by
     * computeAssign and the commodity builders.
     */
    protected int assign;
    private String couponId;
    private String payId;
    private String mark;
    private long createAt;

    protected OrderModel(Order origin) {
        this.origin = origin;
        state = new OrderSnapshot(origin.getMark());
    }

    public static OrderModel create(Order origin) {
        return origin.isSupportExcess() ? new SplitOrderModel(origin) : new PlainOrderModel(origin);
    }

    public static int getStatus() {
        return RechargeManager.getInstance().getPayResult().status;
    }

    public final boolean isSameOrder() {
        OrderSnapshot state = this.state;
        String mark1 = origin.getMark();
        String orderUid = OperateSdk.getInstance().getUser().uid;
        // Compares concatenated strings: the current user's id is read again here and matched
        // against the uid captured when the model was built.
        return TextUtils.equals(mark1 + orderUid, state.orderKey + state.uid);
    }

    public final int getAssign() {
        return assign;
    }

    public final void setAssign(int assign) {
        this.assign = assign;
    }

    public final PayChannel getChannel() {
        // Resolves against the manager's current order, not against this model's origin.
        return RechargeManager.getInstance().getCurrentOrder().findChannel(channelId);
    }

    public final String getChannelId() {
        return channelId;
    }

    public final void setChannelId(String channelId) {
        this.channelId = channelId;

        int origin = this.origin.getMoney();
        // An applicable coupon on a non-silent channel charges the plain order amount. Otherwise
        // the channel's adjustMoney decides, given whether excess payment is supported.
        if (!ChannelCodes.isSilentCode(channelId) && isCouponApplicable()) {
            assign = origin;
        } else {
            boolean split = this.origin.isSupportExcess();
            PayChannel payChannel = getChannel();
            boolean withCommodity = this.origin.hasCommodity();
            assign = payChannel.adjustMoney(origin, split);
        }

        extra.clear();
    }

    public final Coupon getCoupon() {
        return RechargeManager.getInstance().getCouponStore().findCoupon(couponId);
    }

    public final void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public final String getCouponId() {
        return couponId;
    }

    public final long getCreateAt() {
        return createAt;
    }

    public final void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public final Commodity getCommodity() {
        return null == getCoupon() ? createCommodity() : createDiscountedCommodity();
    }

    public final boolean hasCoupon() {
        return !TextUtils.isEmpty(couponId) && null != getCoupon();
    }

    public final boolean isCouponApplicable() {
        Coupon coupon = getCoupon();
        if (null == coupon) {
            return false;
        }

        // Coupon statuses 1 and 5 count as usable, and the order amount must lie within
        // [minRecharge, quota]. Example: with minRecharge 10 and quota 50, amount 30 passes and 60
        // fails.
        boolean active = 1 == coupon.status || 5 == coupon.status;
        int origin = this.origin.getMoney();
        boolean inquota = coupon.minRecharge <= origin && origin <= coupon.quota;
        return active && inquota;
    }

    public final String getMark() {
        return mark;
    }

    public final void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * Records the current coupon id and the post-coupon amount so isStateUnchanged can later
     * compare against them.
     */
    public final void snapshotState() {
        String couponId = this.couponId;
        int assign = computeAssign();
        OrderSnapshot state = this.state;
        state.couponId = couponId;
        state.assign = assign;
    }

    public final String getPayId() {
        return payId;
    }

    @Override
    public final String toString() {
        return "OrderModel{" +
                "extra=" + extra +
                ", origin=" + origin +
                ", currency=" + currency +
                ", channelId='" + channelId + '\'' +
                ", assign=" + assign +
                ", couponId='" + couponId + '\'' +
                ", payId='" + payId + '\'' +
                ", mark='" + mark + '\'' +
                ", createAt='" + createAt + '\'' +
                ", status=" + getStatus() +
                '}';
    }

    public final void setPayId(String payId) {
        this.payId = payId;

        // createAt stays 0 until a pay id is assigned and is refreshed on each assignment.
        this.createAt = System.currentTimeMillis();
    }

    /**
     * Amount left after the coupon. No coupon gives assign and an applicable coupon gives 0. An
     * inapplicable coupon subtracts quota, unless the channel is missing or is handy pay. Example:
     * assign 100 and quota 30 on an ordinary channel give 70.
     */
    public final int computeAssign() {
        int afterCoupon;
        if (!hasCoupon()) {
            afterCoupon = assign;
        } else if (isCouponApplicable()) {
            afterCoupon = 0;
        } else {
            Coupon coupon = getCoupon();
            afterCoupon = getChannel() == null || getChannel().isHandyPay() ? assign : assign - coupon.quota;
        }
        return afterCoupon;
    }

    public final boolean isChannelSupported(String channelId) {
        PayChannel channel = RechargeManager.getInstance().getCurrentOrder().findChannel(channelId);
        return null != channel && isChannelAvailable(channel);
    }

    /**
     * With a coupon, unchanged means the same coupon id and the same computed amount as the
     * snapshot. Without one, it means the snapshot recorded no coupon id.
     */
    public final boolean isStateUnchanged() {
        OrderSnapshot state = this.state;
        boolean b = false;
        if (this.hasCoupon()) {
            if (TextUtils.equals(couponId, state.couponId)) {
                if (state.assign == computeAssign()) {
                    b = true;
                }
            }
        } else {
            b = TextUtils.isEmpty(state.couponId);
        }
        return b;
    }

    public abstract boolean isChannelAvailable(PayChannel channel);

    protected abstract Commodity createCommodity();

    protected abstract Commodity createDiscountedCommodity();

    private static final class SplitOrderModel extends OrderModel {
        protected SplitOrderModel(Order origin) {
            super(origin);
        }

        @Override
        public final boolean isChannelAvailable(PayChannel channel) {
            // Channels flagged inMtState are excluded; the rest must accept the amount together
            // with the excess and commodity flags.
            return !channel.inMtState && channel.canPay(origin.getMoney(), origin.isSupportExcess(), origin.hasCommodity());
        }

        @Override
        public final Commodity createCommodity() {
            Commodity commodity;
            if (origin.hasCommodity()) {
                String name = origin.getCommodity();
                // Surplus over the order amount. Example: assign 120 on a 100 order gives 20,
                // shown as 20 times currency.rate followed by currencyName. currency is
                // dereferenced, so setCurrency must have been called first.
                int extra = assign - origin.getMoney();
                if (extra > 0) {
                    commodity = new Commodity(name);
                    commodity.setExtra(extra * currency.rate + currency.currencyName);
                } else {
                    commodity = new Commodity(name);
                }

            } else {
                commodity = new Commodity(assign * currency.rate + currency.currencyName);
            }

            return commodity;
        }

        @Override
        public final Commodity createDiscountedCommodity() {
            if (origin.hasCommodity()) {
                return new Commodity(origin.getCommodity());
            }
            // Uses the original order amount rather than assign, so the discounted label shows the
            // unadjusted price.
            return new Commodity(origin.getMoney() * currency.rate + currency.currencyName);
        }
    }

    private static final class PlainOrderModel extends OrderModel {
        protected PlainOrderModel(Order origin) {
            super(origin);
        }

        @Override
        public final boolean isChannelAvailable(PayChannel channel) {
            return !channel.inMtState && channel.isAllowed(origin.getMoney());
        }

        @Override
        public final Commodity createCommodity() {
            Commodity commodity;
            if (origin.hasCommodity()) {
                commodity = new Commodity(origin.getCommodity());
            } else {
                commodity = new Commodity(assign * currency.rate + currency.currencyName);
            }

            return commodity;
        }

        @Override
        public final Commodity createDiscountedCommodity() {
            // Plain orders have no separate discounted form, so the label is the same with or
            // without a coupon.
            return createCommodity();
        }

    }
}
