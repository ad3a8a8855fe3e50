package cn.m4399.operate.recharge.order.history;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.operate.SdkContext;
import app.pay.channel.PayChannel;
import util.HashUtils;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * The order history's table: each order once, its status moving between the delivering and
 * paid queries, and rows past the retention dropped when the table opens again (and kept within
 * a user's long lifetime). Also the channel amounts the card page offers, written with spaces.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryDbTest {

    @Test
    public void ordersMoveBetweenQueriesAndExpire() {
        SdkContext.context = RuntimeEnvironment.getApplication();
        OrderHistoryDb db = new OrderHistoryDb(3600000, "orders_test");
        db.insert(order("P1", 2, System.currentTimeMillis()));
        db.insert(order("P1", 3, System.currentTimeMillis()));
        db.insert(order("P2", 2, System.currentTimeMillis() - 7200000));
        assertEquals(2, db.queryPaid().length);
        assertEquals(2, db.queryPaid()[0].status);

        db.updateStatus("P1", 3, 1);
        assertEquals(1, db.queryPaid().length);
        assertEquals(2, db.queryDeliveringOrders().length);
        assertEquals(1, db.queryByMark("mark-P1")[0].queueType);

        // P2 was made two hours ago: past the hour kept.
        OrderHistoryDb reopened = new OrderHistoryDb(3600000, "orders_test");
        assertEquals("P1", reopened.queryDeliveringOrders()[0].payId);
        assertEquals(1, reopened.queryDeliveringOrders().length);

        // The user's store, opened with a pay_order_lifetime of 600 hours, keeps a day-old order.
        new OrderHistoryDb(3600000, "orders_" + HashUtils.hash("10001"))
                .insert(order("P3", 2, System.currentTimeMillis() - 86400000));
        assertEquals(1, new OrderStore("10001", 600).getUnfinished().length);
    }

    @Test
    public void cardAmountsWithSpaces() throws Exception {
        PayChannel card = new PayChannel(new JSONObject().put("sdk_allow_money", "10, 20, 50"), "160");
        assertEquals(Arrays.asList(10, 20, 50), card.getHandyMoney());
        assertEquals(20, card.adjustMoney(15, true));
    }

    private static OrderDbModel order(String payId, int status, long createAt) {
        OrderDbModel model = new OrderDbModel();
        model.userId = "10001";
        model.payId = payId;
        model.mark = "mark-" + payId;
        model.channelId = "77";
        model.money = 6;
        model.payable = 6;
        model.commodity = "Gems";
        model.createAt = String.valueOf(createAt);
        model.status = status;
        return model;
    }
}
