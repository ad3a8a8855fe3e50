package cn.m4399.operate.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.m4399.operate.account.AccountJobsTest;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.OperateActivity;

import cn.m4399.operate.provider.OperateSdk;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;

import app.protocol.EaDemoActions;
import app.store2.PrefStore;
import host.DemoHost;
import host.DeviceWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import stubs.server.StandInServer;

/**
 * N1-N8: the anti-addiction watch, the identity pages and the init checks, from the demo's start
 * (launch, Agree, the login page) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiJobsTest {
    static final String ADULT_ID = "110101199003071233";
    static final String MINOR_ID = "11010120150307123X";

    /** The game of the demo's default config. */
    static final String GAME = "game_key_5";

    private StandInServer server;
    private DemoHost host;
    /** The game's config sections a test changed, as they were. */
    private final Map<String, JSONObject> changed = new HashMap<>();
    private int minorSeconds;

    @Before
    public void startServer() {
        server = DemoHost.server();
        minorSeconds = server.anti.minorSeconds;
    }

    @After
    public void endSession() throws Exception {
        server.anti.minorSeconds = minorSeconds;
        OperateSdk.getInstance().getAntiCheat().destroy();
        OperateSdk.getInstance().logout();
        // The SDK keeps the first test's context, so its preferences outlive the test: the next one
        // starts as a device whose player never signed in on the web page.
        PrefStore.removeKey("Login.KEY_USE_QUICK_LOGIN");
        if (!changed.isEmpty()) {
            JSONObject config = server.games.config(GAME);
            for (Map.Entry<String, JSONObject> section : changed.entrySet()) {
                config.put(section.getKey(), section.getValue());
            }
            DemoHost.freshProcess();
        }
    }

    /** Starts the demo and agrees to the game protocol when it asks; the SDK's init then runs. */
    private void start() {
        host = DemoHost.launch();
        host.waitFor(() -> host.find("Agree") != null || host.toastContains("Game status") || host.dialog() != null, 10000);
        if (host.find("Agree") != null) {
            host.tap("Agree");
        }
    }

    /**
     * Changes sections of the game's config on the stand-in (through its /_admin/config) and lets the
     * next start run in a new process, whose SDK init fetches the config again.
     */
    private void configure(String sections) throws Exception {
        JSONObject config = server.games.config(GAME);
        JSONObject given = new JSONObject(sections);
        for (Iterator<String> names = given.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject old = config.optJSONObject(name);
            changed.put(name, old == null ? new JSONObject() : new JSONObject(old.toString()));
        }
        URL admin = new URL(server.url() + "/_admin/config?gamekey=" + GAME + "&config=" + URLEncoder.encode(sections, "UTF-8"));
        try (InputStream in = admin.openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"code\":200"));
        }
        DemoHost.freshProcess();
    }

    /** A user with a password and these fields, signed in through the demo's Login button and the login page. */
    private String login(String name, String... fields) throws Exception {
        String uid = account(name, fields);
        signIn(name);
        return uid;
    }

    /** Makes a user with a password and these fields. */
    private String account(String name, String... fields) throws Exception {
        String uid = server.logins.signUp(name, "secret", "");
        JSONObject more = new JSONObject().put("uid", uid);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            more.put(fields[i], fields[i + 1]);
        }
        server.accounts.signIn(more);
        return uid;
    }

    /** Once the SDK's init has reported the game status, taps the demo's Login button and signs in on the login page. */
    private void signIn(String name) {
        assertTrue(host.waitFor(() -> host.toastContains("Game status"), 10000));
        AccountJobsTest.signIn(host, "Login", name, "secret");
        assertTrue(host.waitFor(() -> OperateSdk.getInstance().isLogin(), 5000));
    }

    /** The texts a view and its children draw, AlignTextView's included. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(" | ");
        } else if (view instanceof AlignTextView) {
            try {
                Field text = AlignTextView.class.getDeclaredField("text");
                text.setAccessible(true);
                out.append(text.get(view)).append(" | ");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The stand-in's copy of the user's fields. */
    private JSONObject user(String uid) throws Exception {
        for (JSONObject user : server.accounts.users()) {
            if (uid.equals(user.optString("uid"))) {
                return user;
            }
        }
        return null;
    }

    /** The showing dialog on top when it is of this class and draws this text, else null. */
    private Dialog dialog(String type, String text) {
        Dialog dialog = host.dialog();
        return dialog != null && dialog.getClass().getSimpleName().equals(type)
                && texts(dialog.getWindow().getDecorView()).contains(text) ? dialog : null;
    }

    /** The texts of the banners the SDK laid over the game's window. */
    private String banners() {
        ShadowWindowManagerImpl windows = Shadow.extract(host.top().getSystemService(Context.WINDOW_SERVICE));
        StringBuilder out = new StringBuilder();
        for (View view : windows.getViews()) {
            out.append(texts(view));
        }
        return out.toString();
    }

    /** N1: a minor's play time runs out: a bubble before the end, the closing dialog, then the exit. */
    @Test
    public void watchAfterLoginCountsDownAndEndsAMinorsPlay() throws Exception {
        start();
        server.anti.minorSeconds = 11;
        login("kid", "id_checked_real", "true", "id_serial", MINOR_ID);
        assertTrue(host.waitFor(() -> banners().contains("Play time ends soon"), 15000));
        assertTrue(host.waitFor(() -> dialog("AntiDialog", "Play time for today is over") != null, 15000));
        host.tap("Quit game");
        assertFalse(OperateSdk.getInstance().isLogin());
        // The dialog closes after its closing animation.
        assertTrue(host.waitFor(() -> host.dialog() == null, 3000));
    }

    /**
     * N2: the real-name form after login: a number whose check character is wrong comes back
     * refused, an under-18 number is warned about first, a valid adult one is registered.
     */
    @Test
    public void realNameDialogRefusesABadNumberAndRegistersAValidOne() throws Exception {
        start();
        String uid = login("ann");
        assertTrue(host.waitFor(() -> dialog("RealNameAuthDialog", "Real-name registration") != null, 5000));
        host.type("m4399_ope_id_edt_name", "Zhang San");
        host.type("m4399_ope_id_edt_identify", "110101199003071234");
        host.tap("Submit");
        assertTrue(host.waitFor(() -> dialog("RealNameAuthDialog", "The ID number is not valid") != null, 5000));

        host.type("m4399_ope_id_edt_identify", MINOR_ID);
        host.tap("Submit");
        assertTrue(host.waitFor(() -> dialog("ConfirmDialog", "Players under 18") != null, 5000));
        host.tap("Back");
        assertTrue(host.waitFor(() -> dialog("RealNameAuthDialog", "Real-name registration") != null, 5000));

        host.type("m4399_ope_id_edt_identify", ADULT_ID);
        host.tap("Submit");
        assertTrue(host.waitFor(() -> host.toastContains("ok") && host.dialog() == null, 5000));
        assertEquals(ADULT_ID, user(uid).optString("id_serial"));
    }

    /**
     * N3: the heartbeat asks for a face check: a face that fails puts the player out of the game;
     * signed in again, a face that passes lets the player go on.
     */
    @Test
    public void faceVerifyFromTheAntiPopupFailsThenPasses() throws Exception {
        start();
        server.anti.faceCheck.add(account("fay", "id_checked_real", "true", "id_serial", ADULT_ID));
        signIn("fay");
        assertTrue(host.waitFor(() -> dialog("FaceVerifyDialog", "Verify that you are the account's owner") != null, 5000));
        WbCloudFaceVerifySdk.setAnswer(false);
        host.tap("Verify face");
        assertTrue(host.waitFor(() -> dialog("FaceVerifyDialog", "Face verification: fail") != null, 5000));
        host.tap("Quit game");
        assertFalse(OperateSdk.getInstance().isLogin());

        signIn("fay");
        assertTrue(host.waitFor(() -> dialog("FaceVerifyDialog", "Verify that you are the account's owner") != null, 5000));
        WbCloudFaceVerifySdk.setAnswer(true);
        host.tap("Verify face");
        assertTrue(host.waitFor(() -> dialog("FaceVerifyDialog", "Face verification: success") != null, 5000));
        host.tap("Continue");
        assertTrue(host.waitFor(() -> host.dialog() == null, 5000));
        assertTrue(OperateSdk.getInstance().isLogin());
    }

    /**
     * N4: with the health check on, a heartbeat whose signature does not hold (the server's
     * secret changed) fails the check: the health dialog shows; Retry checks again and closes it.
     */
    @Test
    public void healthDialogAfterAFailedCheckRetries() throws Exception {
        configure("{\"fcm\":{\"secret\":\"s1\",\"default_interval\":5},\"health\":{\"switch\":1,\"fail_times\":1,"
                + "\"config\":{\"title\":\"Health check\",\"content\":\"The play-time check failed\","
                + "\"buttons\":[{\"name\":\"Retry\",\"func\":\"retry\"},{\"name\":\"Later\",\"func\":\"exit_popup\"}]}}}");
        start();
        login("hal", "id_checked_real", "true", "id_serial", MINOR_ID);
        host.settle(2000);
        assertNull(dialog("MessageDialog", "The play-time check failed"));
        server.games.merge(GAME, new JSONObject("{\"fcm\":{\"secret\":\"s2\"}}"));
        assertTrue(host.waitFor(() -> dialog("DelayedDismissDialog", "The play-time check failed") != null, 15000));
        server.games.merge(GAME, new JSONObject("{\"fcm\":{\"secret\":\"s1\"}}"));
        host.tap("Retry");
        assertTrue(host.waitFor(() -> host.dialog() == null, 5000));
    }

    /** N6: the SDK lint finds what the demo's manifest lacks and lists it when the config asks. */
    @Test
    public void lintIssuesDialogAtInit() throws Exception {
        configure("{\"sdk_check\":{\"prompt_enabled\":1,\"prompt_title\":\"SDK check\","
                + "\"prompt_message\":\"The game misses parts the SDK needs\",\"issues_url\":\"https://docs.example/lint\"}}");
        start();
        assertTrue(host.waitFor(() -> dialog("IssuesDialog", "The game misses parts the SDK needs") != null, 10000));
        assertTrue(texts(host.dialog().getWindow().getDecorView()).contains("Missing activities"));
        assertTrue(server.stats.errors.toString().contains("init.check"));
        // The lint never blocks the init.
        host.tap("Confirm");
        assertTrue(host.waitFor(() -> host.toastContains("Game status"), 5000));
    }

    /**
     * N6: with upgrades on, the init first offers the newer build; put off, it goes on to the
     * maintenance dialog the config asks for, which holds the game's start.
     */
    @Test
    public void upgradeOfferThenMaintenanceDialog() throws Exception {
        configure("{\"update\":{\"switch\":1},\"maintain\":{\"switch\":1,\"state\":1,\"title\":\"Maintenance\","
                + "\"url\":\"https://m.gameapi.example/maintain.html\",\"cancelable\":0}}");
        start();
        assertTrue(host.waitFor(() -> dialog("UpgradeDialog", "New version") != null, 10000));
        host.tap("Next time");
        assertTrue(host.waitFor(() -> dialog("MaintainDialog", "") != null, 5000));
        assertEquals("https://m.gameapi.example/maintain.html", host.web().getUrl());
        assertFalse(host.toastContains("Game status"));
    }

    /**
     * N6: with the kick-off check on, a user signed in elsewhere gets the countdown notice and is
     * signed out; the session's heartbeat statistics go to the collector.
     */
    @Test
    public void abnormalCheckKicksOffAndSessionReportsHeartbeats() throws Exception {
        configure("{\"protect\":{\"switch\":1,\"captcha_switch\":2,\"every_time\":5},\"statistics\":{\"heartbeat_time\":5}}");
        start();
        server.anti.kicked.add(login("kim", "id_checked_real", "true", "id_serial", ADULT_ID));
        assertTrue(host.waitFor(() -> dialog("CountdownKickoffDialog", "Your account signed in on another device") != null, 15000));
        assertTrue(((TextView) host.find("m4399_id_tv_positive")).getText().toString().startsWith("Sign out"));
        assertTrue(host.waitFor(() -> !OperateSdk.getInstance().isLogin() && host.dialog() == null, 20000));
        assertTrue(host.waitFor(() -> server.stats.actions.toString().contains("APP_HEARTBEAT"), 15000));
    }

    /** Signs in a real-named user and opens the demo's user centre, whose page calls the SDK through "opeNativeApi". */
    private WebView userCentre(String name, String id) throws Exception {
        start();
        login(name, "id_checked_real", "true", "id_serial", id);
        host.tap("User center");
        assertTrue(host.waitFor(() -> dialog("UserCenterDialog", "") != null, 5000));
        return host.web();
    }

    /** N5: the user centre's page opens the bind-ID-card page, the bind-phone dialog and the cancel-account page. */
    @Test
    public void userCentreOpensTheIdentityPages() throws Exception {
        userCentre("uma", ADULT_ID);
        host.js("opeNativeApi.bindIdCardClick Identity https://m.sdkapi.example/realname/index.html");
        assertTrue(host.waitFor(() -> host.top() instanceof OperateActivity, 5000));
        assertTrue(host.screen().contains("(web page https://m.sdkapi.example/realname/index.html)"));
        host.top().onBackPressed();
        assertTrue(host.waitFor(() -> !(host.top() instanceof OperateActivity), 5000));

        host.js("opeNativeApi.bindPhoneClick Bind https://m.sdkapi.example/openapi/bind-phone.html false");
        assertTrue(host.waitFor(() -> dialog("BindPhoneDialog", "Bind") != null, 5000));
        assertEquals("https://m.sdkapi.example/openapi/bind-phone.html", host.web().getUrl());
        host.back();

        host.js("opeNativeApi.cancelAccountClick Cancel https://m.sdkapi.example/cancel/index.html false");
        assertTrue(host.waitFor(() -> dialog("CancelAccountHtmlDialog", "Cancel") != null, 5000));
        assertEquals("https://m.sdkapi.example/cancel/index.html", host.web().getUrl());
    }

    /**
     * N8: the user centre's page asks to authenticate: the server's step shows, the ID card page
     * reports success, the user is fetched again with the validated state and the flow ends with
     * its code, passed.
     */
    @Test
    @Config(shadows = DeviceWebView.class) // the device's web view lists the code the page hears
    public void authenticateFromTheUserCentreEndsValidated() throws Exception {
        userCentre("ava", MINOR_ID);
        host.js("opeNativeApi.authenticate opeApi.onAuth");
        assertTrue(host.waitFor(() -> dialog("UnaryDialog", "Verify your identity to go on playing") != null, 5000));
        host.tap("Verify now");
        assertTrue(host.waitFor(() -> host.top() instanceof OperateActivity, 5000));
        // The ID card page validates the user on the server, then its script tells the SDK.
        server.accounts.signIn(new JSONObject().put("uid", OperateSdk.getInstance().getUser().uid).put("validateState", 1));
        host.js("AppBridge.send {\"params\":{\"ok\":\"1\"}}");
        assertTrue(host.waitFor(() -> host.screen().contains("onAuth("), 10000));
        assertTrue(host.screen().contains("onAuth(50,"));
        assertEquals(1, OperateSdk.getInstance().getUser().validateState);
    }

    /**
     * N7: the exclusive edition's activation, as the EA page's register button starts it: the
     * CD-key dialog refuses a key that is not valid and stays, and nothing lets the game past it.
     */
    @Test
    public void cdKeyGateRefusesAndStaysClosed() throws Exception {
        configure("{\"dujia\":{\"activate\":{\"mode\":1,\"popup_inside\":{\"tips\":\"Enter the game's CD key\","
                + "\"btn_4399game\":{\"name\":\"Get a key\"},\"btn_ok\":{\"name\":\"Activate\"}}}}}");
        start();
        login("cyd", "id_checked_real", "true", "id_serial", ADULT_ID);
        EaDemoActions.register((FragmentActivity) host.top());
        assertTrue(host.waitFor(() -> dialog("CdKeyDialog", "Enter the game's CD key") != null, 5000));
        host.type("m4399_ea_activation_id_cdk_edt_dialog_input", "ABCDEFGHIJKL");
        host.tap("Activate");
        assertTrue(host.waitFor(() -> host.toastContains("This CD key is not valid"), 5000));
        host.back();
        assertTrue(dialog("CdKeyDialog", "") != null);
    }
}
