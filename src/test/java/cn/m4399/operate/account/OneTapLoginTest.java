package cn.m4399.operate.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.operate.SdkContext;
import app.res.IdRes;
import app.res.PaySdk;
import cn.m4399.operate.account.onekey.cu.CuLoginActivity;
import cn.com.chinatelecom.account.sdk.ui.AuthActivity;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import cn.m4399.operate.provider.OperateSdk;

import host.DemoHost;
import host.DeviceWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandInServer;

/**
 * A5: one-tap login through the phone carrier's auth page: the privacy consent, the token
 * exchange and the chooser of the phone's accounts. Text is measured as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneTapLoginTest {
    private static final String PHONE = "13800138001";

    /** The SDK and the server are one per process: the next test finds one-tap login off. */
    @After
    public void endSession() throws Exception {
        OperateSdk.getInstance().getAntiCheat().destroy();
        OperateSdk.getInstance().logout();
        DemoHost.server().games.merge(PaySdk.getInstance().getConfig().getGameKey(),
                new JSONObject().put("quick_login", new JSONObject().put("switch", 0)));
    }

    /**
     * A phone with a SIM of that carrier and that number; the game has one-tap login on. The SDK
     * keeps the context of the process's first start, so that one's phone is set too.
     */
    private static DemoHost phone(String operator, String number) throws Exception {
        for (Context context : new Context[]{RuntimeEnvironment.getApplication(), SdkContext.getContext()}) {
            if (context != null) {
                shadowOf((Application) context.getApplicationContext()).grantPermissions(
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
                TelephonyManager phone = context.getSystemService(TelephonyManager.class);
                shadowOf(phone).setSimOperator(operator);
                shadowOf(phone).setLine1Number(number);
            }
        }
        DemoHost host = AccountJobsTest.started(0);
        DemoHost.server().games.merge(PaySdk.getInstance().getConfig().getGameKey(),
                new JSONObject().put("quick_login", new JSONObject().put("switch", 1)));
        return host;
    }

    /** The top and bottom of a view of the top page on its window. */
    private static int[] span(DemoHost host, int id) {
        View view = host.top().findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[]{at[1], at[1] + view.getHeight()};
    }

    @Test
    public void theAuthPageSignsInThePhonesChosenAccountOnceThePrivacyIsAgreedTo() throws Exception {
        StandInServer server = DemoHost.server();
        for (String name : new String[]{"kim", "lee"}) {
            String uid = server.logins.signUp(name, "secret", PHONE);
            server.accounts.signIn(new JSONObject().put("uid", uid).put("id_checked_real", true)
                    .put("id_serial", AccountJobsTest.ADULT_ID));
        }
        DemoHost host = phone("46001", PHONE);

        host.tap("Login");
        assertTrue(host.waitFor(() -> host.top() instanceof CuLoginActivity, 5000));
        // The privacy box is unchecked: the consent comes first, and refusing it signs no one in.
        host.tap("ct_account_login_btn");
        host.tap("ct_account_dialog_cancel");
        assertTrue(host.top() instanceof CuLoginActivity);
        assertFalse(OperateSdk.getInstance().isLogin());

        host.tap("ct_account_login_btn");
        host.tap("ct_account_dialog_confirm");
        assertTrue(host.waitFor(() -> host.dialog() instanceof QuickAuthDialog, 5000));
        ListView accounts = host.dialog().findViewById(IdRes.m4399_ope_id_lv);
        // Each row shows its account's name and its whole login button.
        View row = accounts.getChildAt(1);
        TextView name = row.findViewById(IdRes.m4399_ope_id_tv_title);
        TextView login = row.findViewById(IdRes.m4399_ope_id_tv_login);
        assertTrue(name.getWidth() >= name.getPaint().measureText("lee"));
        assertTrue(login.getWidth() >= login.getPaint().measureText(login.getText().toString())
                && login.getRight() <= row.getWidth());
        login.performClick();
        assertTrue(host.waitFor(() -> host.toastContains("success(0)"), 5000));
        assertEquals("lee", OperateSdk.getInstance().getUser().name);
        assertEquals(PHONE, OperateSdk.getInstance().getUser().phone);
    }

    @Test
    @Config(shadows = DeviceWebView.class) // the device's web view lists the page it loads
    public void aTelecomPhoneWithoutAccountGetsOneThroughTheTelecomPage() throws Exception {
        DemoHost host = phone("46003", "13300133000");
        host.tap("Login");
        assertTrue(host.waitFor(() -> host.top() instanceof AuthActivity, 5000));
        // On the landscape screen the number, the login button and the privacy line show apart,
        // and the other ways scroll into view.
        int[] number = span(host, IdRes.ct_account_insensitive_phone);
        int[] button = span(host, IdRes.ct_account_login_btn);
        int[] privacy = span(host, IdRes.ct_auth_privacy_text);
        int bottom = host.top().getWindow().getDecorView().getHeight();
        assertTrue(number[1] <= button[0] && button[1] <= privacy[0] && privacy[1] <= bottom);
        assertTrue(span(host, IdRes.m4399_ope_extra_login_right)[1] > bottom);
        // The carrier's terms in the privacy text show their page; Return comes back.
        host.tap("ct_auth_privacy_text @250,8");
        assertTrue(host.waitFor(() -> host.screen().contains("| China Telecom terms"), 5000));
        host.tap("Return @10,20");
        assertTrue(host.top() instanceof AuthActivity);
        host.swipe("up", "");
        assertTrue(span(host, IdRes.m4399_ope_extra_login_right)[1] <= bottom);
        host.tap("ct_account_login_btn");
        host.tap("ct_account_dialog_confirm");
        assertTrue(host.waitFor(() -> host.toastContains("success(0)"), 5000));
        assertEquals("13300133000", OperateSdk.getInstance().getUser().phone);
    }

    /**
     * The Mobile page's terms show their page; its other way opens the login page, which signs in as
     * the web login does.
     */
    @Test
    @Config(shadows = DeviceWebView.class) // the device's web view lists the page it loads
    public void theMobilePagesAccountLoginSignsInThroughTheLoginPage() throws Exception {
        AccountJobsTest.user(DemoHost.server(), "moe");
        DemoHost host = phone("46000", "13700137000");
        host.tap("Login");
        assertTrue(host.waitFor(() -> host.top() instanceof GenLoginAuthActivity, 5000));
        host.tap("I have read and agree to 《China Mobile terms》 and 《User agreement》 @250,8");
        assertTrue(host.waitFor(() -> host.screen().contains("| China Mobile terms"), 5000));
        host.back();
        AccountJobsTest.signIn(host, "Account login", "moe", "secret");
        assertTrue(host.waitFor(() -> host.toastContains("success(0)"), 5000));
        assertEquals("moe", OperateSdk.getInstance().getUser().name);
    }
}
