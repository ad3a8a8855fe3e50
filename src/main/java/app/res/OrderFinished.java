/*
 * A finished order carrying user, payment, coupon and currency details plus its final status code.
 * getPayInfo derives a display name and a currency amount from these fields. The path it takes
 * depends on the excess flag, on whether a commodity title exists, and on whether a coupon applies
 * to a card payment.
 */
package app.res;

import android.text.TextUtils;
import android.util.Pair;

public class OrderFinished extends Order {
    protected String userId;
    protected String userName;
    protected String serverId;
    protected boolean isCard;
    protected int payable;
    protected String payId;

    protected String couponName;
    protected int couponAmount;
    protected int cyRate;
    protected String cyName;
    /** The pay status code the order ended with. */
    protected int code;

    public OrderFinished(int money, String mark) {
        super(money, mark);
    }

    public final int getCode() {
        return code;
    }

    /**
     * Get the pay info.
     *
     * @return The name (commodity title or empty) and the amount.
     */
    public final Pair<String, Integer> getPayInfo() {
        int totalCy;
        String name;
        // A coupon counts only when its name is non-empty, and it adds to the total only when
        // isCard is also true.
        boolean hasOne = !TextUtils.isEmpty(couponName);
        if (supportExcess) {
            // The part of payable beyond the order money, never negative. Example: payable 150,
            // money 100, rate 10 gives 50 * 10 = 500, plus 5 * 10 = 50 more for a card coupon
            // worth 5.
            int assignCy = Math.max(payable - money, 0);
            if (hasCommodity()) {
                name = commodity;
                if (hasOne && isCard) {
                    totalCy = assignCy * cyRate + couponAmount * cyRate;
                } else {
                    totalCy = assignCy * cyRate;
                }
            } else {
                name = "";
                if (hasOne && isCard) {
                    // Without a commodity the whole payable is converted, e.g. coupon 5 and
                    // payable 30 at rate 10 give 50 + 300 = 350.
                    totalCy = couponAmount * cyRate + payable * cyRate;
                } else {
                    totalCy = payable * cyRate;
                }
            }
        } else {
            if (hasCommodity()) {
                name = commodity;
                // Without excess support, an order with a commodity reports an amount of 0.
                totalCy = 0;
            } else {
                name = "";
                // The order money times the rate, e.g. 6 * 10 = 60.
                totalCy = money * cyRate;
            }
        }

        return new Pair<>(name, totalCy);
    }

    @Override
    public final String toString() {
        return "OrderFinished{" +
                "mUserId='" + userId + '\'' +
                ", mUserName='" + userName + '\'' +
                ", mServerId='" + serverId + '\'' +
                ", mIsCard=" + isCard +
                ", mPayable=" + payable +
                ", mPayId='" + payId + '\'' +
                ", mCouponName='" + couponName + '\'' +
                ", mCouponAmount=" + couponAmount +
                ", mCyName='" + cyName + '\'' +
                ", mCyRate=" + cyRate +
                ", mMoney=" + money +
                ", mMark='" + mark + '\'' +
                ", mCommodity='" + commodity + '\'' +
                ", mPassthrough='" + passthrough + '\'' +
                ", mSupportExcess=" + supportExcess +
                "} ";
    }
}
