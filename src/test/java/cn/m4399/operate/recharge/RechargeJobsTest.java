package cn.m4399.operate.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.recharge.RechargeManager;
import app.res.IdRes;
import cn.m4399.operate.account.AccountJobsTest;
import cn.m4399.operate.anti.AntiDialog;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.recharge.faq.FaqFragment;
import cn.m4399.operate.provider.UserModel;
import host.DemoHost;
import stubs.server.StandInServer;

/**
 * P1-P6 from the demo's start (protocol agreed, a player signed in with the Login button), against
 * the stand-in billing server: paying an order on the recharge page, the Recharge button, the card
 * page, each channel's start and the balance, the status, history and FAQ pages, and the leave-page,
 * VIP, captcha and minors' pay-limit dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {
    private DemoHost host;
    private StandInServer server;
    private UserModel user;
    /** The stand-in's answers a test replaced, by path, to put back after it. */
    private final Map<String, Object> replaced = new HashMap<>();

    /** The players signed up so far; each test signs a new one in. */
    private static int players;

    @Before
    public void signIn() throws Exception {
        server = DemoHost.server();
        host = AccountJobsTest.started(0);
        // An adult player signs in through the demo's Login button and the web login page.
        String name = "payer" + (++players);
        AccountJobsTest.user(server, name);
        AccountJobsTest.signIn(host, "Login", name, "secret");
        assertTrue(host.waitFor(() -> host.toastContains("success(0)"), 10000));
        user = OperateSdk.getInstance().getUser();
        setAlipayAnswer(6001);
    }

    /**
     * A test may end on a pay page: the order is cancelled as the SDK does; the SDK is one per
     * process, so the player signs out for the next test.
     */
    @After
    public void endSession() throws Exception {
        for (Map.Entry<String, Object> route : replaced.entrySet()) {
            DemoHost.putBack(route.getKey(), route.getValue());
        }
        RechargeManager.getInstance().cancelRecharge();
        OperateSdk.getInstance().getAntiCheat().destroy();
        OperateSdk.getInstance().logout();
    }

    /** The pay dialog's order, paid with Alipay: the stand-in's unpaid answer reaches the log. */
    @Test
    public void payAnOrderThroughTheRechargePage() throws Exception {
        openRechargePage("12");
        assertEquals("12", text("m4399_ope_pay_order_payable_confirm"));
        pick("Alipay");
        host.tap("Pay now");
        await(() -> host.find("m4399_ope_pay_status_subject") != null);
        assertNotNull(host.find("m4399_ope_pay_status_order_pid"));
        host.tap("Pay faq fragment title");
        await(() -> page() instanceof FaqFragment);
        host.back();
        host.tap("m4399_ope_pay_view_confirm_text");
        await(() -> host.screen().contains("1, Pay status cancelled details"));

        // An amount the SDK cannot take is refused before any page opens.
        host.tap("Pay");
        host.type("input_number", "0");
        host.tap("OK");
        await(() -> host.screen().contains("5, Pay error money exceed limit"));
        assertFalse(host.top() instanceof RechargeActivity);
    }

    /** A card number of the wrong length is refused on the card page, with no order made. */
    @Test
    public void cardPayRefusesABadCardNumber() throws Exception {
        openRechargePage("10");
        host.tap("Pay channel expand more");
        pick("Game card");
        host.tap("Pay next step");
        host.type("m4399_ope_pay_card_serial", "123");
        host.type("m4399_ope_pay_card_code", "4567890123456789");
        host.tap("m4399_ope_pay_view_confirm_text");
        host.tap("Goon");
        assertTrue(host.toastContains("Pay card error serial: Game card, 16, 16"));
        assertTrue(host.top() instanceof RechargeActivity);
    }

    /** WeChat and QQ without their apps, and a web channel's pay page. */
    @Test
    public void eachChannelStarts() throws Exception {
        openRechargePage("20");
        pick("WeChat");
        host.tap("Pay now");
        assertTrue(host.toastContains("Pay wechat not installed"));
        pick("QQ wallet");
        host.tap("Pay now");
        assertTrue(host.toastContains("Pay QQ not installed"));

        host.tap("Pay channel expand more");
        pick("Bank card");
        host.tap("Pay now");
        await(() -> host.dialog() != null);
        assertTrue(host.screen().contains("Bank card"));
    }

    /** The balance channel: too little balance is refused locally; enough pays the order from it. */
    @Test
    public void balancePaysTheOrder() throws Exception {
        server.payments.setBalance(user.uid, 30);
        openRechargePage("40");
        host.tap("Pay channel expand more");
        pick("Balance");
        host.tap("Pay now");
        assertTrue(host.toastContains("Pay youbi not affordable"));
        host.back();
        host.tap("Leave");
        await(() -> !(host.top() instanceof RechargeActivity));
        openRechargePage("25");
        host.tap("Pay channel expand more");
        pick("Balance");
        host.tap("Pay now");
        await(() -> host.screen().contains("Pay status success subject"));
    }

    /** A coupon worth the whole order pays it with no channel. */
    @Test
    public void couponPaysTheOrder() throws Exception {
        server.payments.addCoupon(user.uid, 10, 1);
        // The billing server's pay tips hold a bare '%': the success page shows them as they are.
        answer("/api.example/openapiv2/pay-tips.html", new JSONObject().put("detail", "100% paid by coupon"));
        openRechargePage("10");
        host.tap("Pay now");
        await(() -> host.screen().contains("Pay status success subject"));
        assertEquals("100% paid by coupon", text("m4399_ope_pay_status_details"));
    }

    /** An order Alipay leaves processing: its status page asks again, and the history lists it. */
    @Test
    public void processingOrderReachesTheHistory() throws Exception {
        setAlipayAnswer(8000);
        openRechargePage("30");
        pick("Alipay");
        host.tap("Pay now");
        await(() -> host.dialog() == null && host.find("Pay history title") != null);
        String payId = text("m4399_ope_pay_status_order_pid");
        assertEquals(2, server.payments.order(payId).getInt("status"));
        host.tap("Pay history title");
        await(() -> host.screen().contains("Order: " + payId));
    }

    /** The Recharge button: its amount dialog refuses an empty amount and opens the page for one. */
    @Test
    public void openRecharge() throws Exception {
        waitOutTheDoubleTapGuard();
        host.tap("Recharge");
        host.tap("Confirm");
        assertTrue(host.toastContains("Pay error money exceed limit"));
        assertFalse(host.top() instanceof RechargeActivity);
        waitOutTheDoubleTapGuard();
        host.tap("Recharge");
        amountField().setText("25");
        host.tap("Confirm");
        await(() -> host.top() instanceof RechargeActivity
                && "25".equals(text("m4399_ope_pay_order_payable_confirm")));
    }

    /** Status query after an order: the follow-up and tips load, and the demo says it is done. */
    @Test
    public void statusQueryAfterAnOrder() throws Exception {
        // The billing server's tips hold a bare '%'; the cancelled order's status page takes them
        // in when the query loads them.
        answer("/api.example/openapiv2/pay-tips.html", new JSONObject().put("detail", "Not paid")
                .put("tips", new JSONArray().put("100% refunded within a day")));
        openRechargePage("8");
        pick("Alipay");
        host.tap("Pay now");
        await(() -> host.find("m4399_ope_pay_status_subject") != null);
        host.tap("m4399_ope_pay_view_confirm_text");
        await(() -> !(host.top() instanceof RechargeActivity));
        host.tap("Status query");
        await(() -> host.toastContains("Done") || host.screen().contains("Done"));
    }

    /**
     * Back on the recharge page asks first; staying keeps the page, leaving cancels the order. The
     * page's bar has Return at its left and the FAQ at its right.
     */
    @Test
    public void retainDialogOnBack() throws Exception {
        openRechargePage("15");
        assertEquals(host.find("m4399_navigation_bar").getWidth(), host.find("Pay faq fragment title").getRight());
        host.tap("Return @10,20");
        assertTrue(host.screen().contains("Leave the payment?"));
        host.tap("Stay");
        assertTrue(host.top() instanceof RechargeActivity);
        host.back();
        host.tap("Leave");
        await(() -> host.screen().contains("1, Pay status cancelled details"));
    }

    /** The pay captcha of a user the risk control stopped: a wrong code is refused, the right one passes. */
    @Test
    public void captchaRightAndWrong() throws Exception {
        server.payments.flagUnusual(user.uid);
        startOrder("18");
        await(() -> host.find("m4399_ope_pay_captcha_edt") != null);
        host.settle(500);
        host.type("m4399_ope_pay_captcha_edt", "zzzz");
        host.tap("m4399_id_tv_negative");
        await(() -> "wrong captcha".equals(text("m4399_ope_pay_captcha_message")));
        // With the billing server out of reach the check fails: the dialog says so and stays.
        String url = System.getProperty("operate.server");
        System.setProperty("operate.server", "http://127.0.0.1:1");
        try {
            host.settle(500);
            host.type("m4399_ope_pay_captcha_edt", server.payments.captcha(user.uid));
            host.tap("m4399_id_tv_negative");
            await(() -> "Pay captcha message request failed".equals(text("m4399_ope_pay_captcha_message")));
        } finally {
            System.setProperty("operate.server", url);
        }
        host.settle(500);
        host.type("m4399_ope_pay_captcha_edt", server.payments.captcha(user.uid));
        host.tap("m4399_id_tv_negative");
        await(() -> host.top() instanceof RechargeActivity);
    }

    /** A player whose ID says 6 years old: the order is stopped by the pay anti-addiction dialog. */
    @Test
    public void payLimitOfAMinor() throws Exception {
        // The player's record says 6 years old.
        server.accounts.signIn(new JSONObject().put("uid", user.uid).put("id_serial", "110101202001011231"));
        openRechargePage("200");
        pick("Alipay");
        host.tap("Pay now");
        await(() -> host.dialog() instanceof AntiDialog && host.screen().contains("Pay status failed details AGA"));
        assertEquals("Pay limit", ((AntiDialog) host.dialog()).title);
        host.tap("I see");
        await(() -> host.dialog() == null);
        assertTrue(host.top() instanceof RechargeActivity);
    }

    /** A paid order ends on the success page, which then shows the VIP notice. */
    @Test
    public void paidOrderShowsTheVipNotice() throws Exception {
        setAlipayAnswer(9000);
        openRechargePage("100");
        pick("Alipay");
        host.tap("Pay now");
        // The result page, under the VIP notice once that shows.
        await(() -> host.top().findViewById(IdRes.m4399_ope_pay_status_subject) != null);
        // The notice names the player's level, which orders paid before in this process raised.
        await(() -> host.screen().contains("Become a VIP") || host.screen().contains("You are VIP"));
    }

    /**
     * Taps the channel's row; the user scrolls the list to it first when the screen is short.
     */
    private void pick(String channel) {
        ListView list = (ListView) host.find("m4399_ope_pay_channel_list");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.append(((TextView) row.findViewById(IdRes.m4399_ope_pay_channel_name)).getText()).append("|");
            if (((TextView) row.findViewById(IdRes.m4399_ope_pay_channel_name)).getText().toString().contains(channel)) {
                list.setSelection(i);
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                host.settle();
                return;
            }
        }
        throw new AssertionError("no channel " + channel + " in " + names + "\n" + host.screen());
    }

    /** The demo drops a Recharge tap within 2 s of device time after the last one. */
    private void waitOutTheDoubleTapGuard() {
        long since = SystemClock.elapsedRealtime();
        await(() -> SystemClock.elapsedRealtime() - since > 2000);
    }

    /** Runs the device until the condition holds; fails with what the screen shows otherwise. */
    private void await(BooleanSupplier condition) {
        boolean held = host.waitFor(condition, 15000);
        assertTrue(host.screen(), held);
    }

    private void openRechargePage(String amount) {
        startOrder(amount);
        await(() -> host.top() instanceof RechargeActivity
                && host.find("m4399_ope_pay_view_confirm_text") != null);
    }

    /** The demo's pay dialog: the amount, then commit. */
    private void startOrder(String amount) {
        host.tap("Pay");
        host.type("input_number", amount);
        host.tap("OK");
    }

    private EditText amountField() {
        return (EditText) ((ViewGroup) host.dialog().findViewById(android.R.id.custom)).getChildAt(0);
    }

    private Object page() {
        return ((RechargeActivity) host.top()).getSupportFragmentManager()
                .findFragmentById(IdRes.m4399_ope_fragment_container);
    }

    private String text(String idName) {
        return String.valueOf(((TextView) host.find(idName)).getText());
    }

    /** The stand-in answers this path with code 200 and this result until the test ends. */
    private void answer(String path, JSONObject result) throws Exception {
        Object old = DemoHost.answer(path, new JSONObject().put("code", 200).put("message", "ok").put("result", result));
        replaced.putIfAbsent(path, old);
    }

    /** What the Alipay stand-in answers: 6001 cancelled (its default), 9000 paid, 8000 processing. */
    private static void setAlipayAnswer(int status) throws Exception {
        Field field = Class.forName("com.alipay.sdk.app.PayTask").getDeclaredField("resultStatus");
        field.setAccessible(true);
        field.setInt(null, status);
    }
}
