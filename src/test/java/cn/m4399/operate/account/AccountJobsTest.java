package cn.m4399.operate.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.operate.Result;
import app.res.PaySdk;
import app.store2.FileUtils;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;

import host.DemoHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StandInServer;

/**
 * A1-A4, A7-A9: the demo's login, switch and logout buttons, through the web login page as its
 * user plays it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    static final String CALLBACK = "https://m.sdkapi.example/openapi/oauth-callback.html";
    /** An adult's ID number: no anti-addiction popup follows such a user's login. */
    public static final String ADULT_ID = "110101199003070011";

    private StandInServer server;
    private DemoHost host;

    @Before
    public void startDemo() {
        server = DemoHost.server();
        host = started(0);
    }

    /**
     * The SDK is one per process: the next test starts without this test's user and popups.
     */
    @After
    public void endSession() {
        OperateSdk.getInstance().getAntiCheat().destroy();
        OperateSdk.getInstance().logout();
    }

    /**
     * The demo, started: its game protocol agreed to (the server asks once) and the SDK's init
     * done, which the demo tells with a status toast more than the "before" it had.
     */
    public static DemoHost started(int before) {
        DemoHost host = DemoHost.launch();
        assertTrue(host.waitFor(() -> host.find("Agree") != null || statusToasts(host) > before, 10000));
        if (host.find("Agree") != null) {
            host.tap("Agree");
        }
        assertTrue(host.waitFor(() -> statusToasts(host) > before, 10000));
        return host;
    }

    static int statusToasts(DemoHost host) {
        int count = 0;
        for (String toast : host.toasts()) {
            count += toast.contains("Game status") ? 1 : 0;
        }
        return count;
    }

    /** A user with a password, an adult unless fields say otherwise. */
    public static String user(StandInServer server, String name, String... fields) throws Exception {
        String uid = server.logins.signUp(name, "secret", "");
        JSONObject more = new JSONObject().put("uid", uid).put("id_checked_real", true).put("id_serial", ADULT_ID);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            more.put(fields[i], fields[i + 1]);
        }
        server.accounts.signIn(more);
        return uid;
    }

    /** Taps the button, then signs in on the login page as its form does. */
    public static void signIn(DemoHost host, String button, String name, String password) {
        host.tap(button);
        assertTrue(host.waitFor(() -> host.web() != null, 5000));
        host.go(CALLBACK + "?username=" + name + "&password=" + password);
    }

    @Test
    public void loginStoresTheUserAndAWrongPasswordFails() throws Exception {
        // Not real-named: the anti-addiction watch asks for the name after the login.
        server.logins.signUp("ann", "secret", "");
        signIn(host, "Login", "ann", "wrong");
        assertTrue(host.waitFor(() -> host.toastContains("(10104)"), 5000));
        assertFalse(OperateSdk.getInstance().isLogin());

        signIn(host, "Login", "ann", "secret");
        assertTrue(host.waitFor(() -> host.toastContains("success(0)"), 5000));
        UserModel user = OperateSdk.getInstance().getUser();
        assertEquals("ann", user.name);
        assertTrue(user.isValid());
        assertEquals(user.uid, ((UserModel) FileUtils.loadUser()).uid);
        assertTrue(host.waitFor(() -> host.dialog() != null
                && "RealNameAuthDialog".equals(host.dialog().getClass().getSimpleName()), 5000));
    }

    @Test
    public void switchReplacesTheUserAndEndsTheOldSession() throws Exception {
        user(server, "bea");
        user(server, "cid");
        signIn(host, "Login", "bea", "secret");
        assertTrue(host.waitFor(() -> OperateSdk.getInstance().isLogin(), 5000));
        String oldState = OperateSdk.getInstance().getUser().state;

        signIn(host, "Switch account", "cid", "secret");
        assertTrue(host.waitFor(() -> "cid".equals(OperateSdk.getInstance().getUser().name), 5000));
        assertTrue(host.waitFor(() -> !server.logins.isLive(oldState), 5000));
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        user(server, "dan");
        signIn(host, "Login", "dan", "secret");
        assertTrue(host.waitFor(() -> OperateSdk.getInstance().isLogin(), 5000));
        String state = OperateSdk.getInstance().getUser().state;

        host.tap("Logout");
        assertFalse(OperateSdk.getInstance().isLogin());
        assertFalse(((UserModel) FileUtils.loadUser()).isValid());
        assertTrue(host.waitFor(() -> !server.logins.isLive(state), 5000));
    }

    @Test
    public void aSessionEndedElsewhereSignsThePlayerOut() throws Exception {
        user(server, "eve");
        signIn(host, "Login", "eve", "secret");
        assertTrue(host.waitFor(() -> OperateSdk.getInstance().isLogin(), 5000));

        // Codes other than 606 to 609 leave the user.
        AccountFlow.showErrorIfNeeded(605, host.top(), "other");
        host.settle();
        assertTrue(OperateSdk.getInstance().isLogin());

        // Signed in on another device: the user centre's page finds the session gone.
        host.tap("User center");
        assertTrue(host.waitFor(() -> host.web() != null && host.web().getUrl() != null, 5000));
        host.js("opeNativeApi.kickOut {\"toast\":\"signed_in_elsewhere\"}");
        assertTrue(host.waitFor(() -> host.toastContains("signed_in_elsewhere"), 5000));
        assertFalse(OperateSdk.getInstance().isLogin());
    }

    @Test
    public void bindPhoneFollowsTheLoginUntilThePageReportsIt() throws Exception {
        user(server, "fay", "bind_phone", "1");
        signIn(host, "Login", "fay", "secret");
        assertTrue(host.waitFor(() -> host.top() != null
                && host.web() != null && host.web().getUrl() != null
                && host.web().getUrl().contains("bind-phone.html?state="), 5000));
        assertFalse(host.toastContains("success(0)"));

        host.js("bindPhoneCallback.onResult 1 13800138000");
        assertTrue(host.waitFor(() -> host.toastContains("success(0)"), 5000));
        assertTrue(OperateSdk.getInstance().isLogin());
    }

    @Test
    public void theLevelDialogSetsTheUsersServer() throws Exception {
        user(server, "gus");
        signIn(host, "Login", "gus", "secret");
        assertTrue(host.waitFor(() -> OperateSdk.getInstance().isLogin(), 5000));

        host.tap("Server");
        host.tap("3");
        assertEquals("3", OperateSdk.getInstance().getUser().server);
        assertTrue(host.toastContains("Game server 3 chosen"));

        // The SDK takes 1 to 10 digits but "0": another value is refused with a toast.
        PaySdk.setServer("0");
        assertTrue(host.waitFor(() -> host.toastContains("server error"), 3000));
        assertEquals("3", OperateSdk.getInstance().getUser().server);
    }

    @Test
    public void aStoredSessionSignsInAgainWithoutThePageAndRefreshesTheUser() throws Exception {
        String uid = user(server, "hal");
        signIn(host, "Login", "hal", "secret");
        assertTrue(host.waitFor(() -> OperateSdk.getInstance().isLogin(), 5000));

        // The next start finds the stored user; its token still holds at the server.
        host.top().finish();
        host.settle();
        host = started(statusToasts(host));
        host.tap("Login");
        assertTrue(host.waitFor(() -> host.toastContains("success(0)"), 5000));
        assertNull(host.web());
        assertEquals(uid, OperateSdk.getInstance().getUser().uid);

        // The refreshed info keeps the game server the player chose.
        PaySdk.setServer("5");
        server.accounts.signIn(new JSONObject().put("uid", uid).put("nick", "Hal"));
        AtomicReference<Result<UserModel>> refreshed = new AtomicReference<>();
        OperateSdk.getInstance().fetchUserInfo(refreshed::set);
        assertTrue(host.waitFor(() -> refreshed.get() != null, 5000));
        assertEquals("Hal", OperateSdk.getInstance().getUser().nick);
        assertEquals("5", OperateSdk.getInstance().getUser().server);
    }

    @Test
    public void aNoticeComesBeforeTheLoginAndItsButtonsDecide() throws Exception {
        server.logins.notice = new JSONObject().put("title", "Notice").put("content", "Servers restart at noon")
                .put("buttons", new JSONArray().put(new JSONObject().put("name", "Later").put("func", "cancel"))
                        .put(new JSONObject().put("name", "Go on").put("func", "ok")));
        try {
            host.tap("Login");
            assertTrue(host.waitFor(() -> host.find("Servers restart at noon") != null, 5000));
            host.tap("Later");
            assertTrue(host.waitFor(() -> host.toastContains("(24)"), 5000));
            assertNull(host.web());

            host.tap("Login");
            assertTrue(host.waitFor(() -> host.find("Go on") != null, 5000));
            host.tap("Go on");
            assertTrue(host.waitFor(() -> host.web() != null, 5000));
        } finally {
            server.logins.notice = null;
        }
    }
}
