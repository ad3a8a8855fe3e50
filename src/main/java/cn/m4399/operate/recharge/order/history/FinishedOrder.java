/*
 * Turns one stored history row into the OrderFinished form the game's listener reads. The row's
 * int flags become booleans, and the currency comes from the order now in progress rather than
 * from the row.
 */
package cn.m4399.operate.recharge.order.history;

import app.pay.channel.ChannelCodes;
import app.pay.channel.Currency;
import app.recharge.RechargeManager;
import app.res.OrderFinished;

/**
 * An order of the history whose payment has ended, as the game's listener gets it.
 */
final class FinishedOrder extends OrderFinished {

    FinishedOrder(OrderDbModel order) {
        super(order.money, order.mark);
        userId = order.userId;
        userName = order.userName;
        serverId = order.serverId;
        // isCard is whatever ChannelCodes.isSilentCode says of the stored channel id.
        isCard = ChannelCodes.isSilentCode(order.channelId);
        payable = order.payable;
        payId = order.payId;
        couponName = order.couponName;
        couponAmount = order.couponAmount;
        commodity = order.commodity;
        passthrough = order.passThrough;
        // The row keeps supportExcess as 1 or 0; only 1 becomes true.
        supportExcess = order.supportExcess == 1;
        code = order.status;
        // The row holds no currency, so rate and name come from RechargeManager's current order,
        // which must be set whenever a row is converted.
        Currency currency = RechargeManager.getInstance().getCurrentOrder().currency;
        cyRate = currency.rate;
        cyName = currency.currencyName;
    }
}
