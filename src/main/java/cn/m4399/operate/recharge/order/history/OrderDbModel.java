package cn.m4399.operate.recharge.order.history;

/**
 * One row of the order history: the order, its user and game, the coupon and the pay status
 * (PayStatus codes) with its delivery state (0 waiting, 1 told to the user).
 */
public final class OrderDbModel {
    public String userId;
    public String userName;
    public String serverId;
    public String gameName;
    public String gameUnion;
    public int money;
    public String mark;
    public String commodity;
    public String passThrough;
    public int supportExcess;
    public String channelId;
    public int payable;
    public String payId;
    public String couponId;
    public String couponName;
    public int couponAmount;
    public String createAt;
    public int status;
    public int queueType;

    /** The values in the table's column order. */
    final Object[] toRow() {
        return new Object[]{userId, userName, serverId, gameName, gameUnion, money, commodity, mark,
                passThrough, supportExcess, channelId, payable, payId, couponId, couponName,
                couponAmount, createAt, status, queueType};
    }

    @Override
    public String toString() {
        return "OrderDbModel{payId='" + payId + "', mark='" + mark + "', channelId='" + channelId
                + "', money=" + money + ", payable=" + payable + ", status=" + status
                + ", queueType=" + queueType + '}';
    }
}
