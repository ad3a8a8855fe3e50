package cn.m4399.operate.demo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import app.res.PaySdk;
import cn.m4399.operate.provider.OperateSdk;

import host.DemoHost;

import cn.m4399.operate.flavor.pad.GamePaidChecker;
import operate.init.OperateInit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * G1-G8: the game services, each started from the demo's buttons as its user starts it, against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {
    /** The demo's game key (its default setting). */
    static final String GAME = "game_key_5";
    private static int users;
    /** The running demo. */
    private static DemoHost current;
    /** The signed-in user's uid. */
    private static String uid;

    /** The SDK is one per process: the next test starts without this test's user. */
    @After
    public void signOut() {
        // The app ends: its activities go, and with them what they watch.
        for (int i = 0; i < 10 && current != null && current.top() != null; i++) {
            current.top().finish();
            current.settle(100);
        }
        current = null;
        OperateSdk.getInstance().getAntiCheat().destroy();
        OperateSdk.getInstance().logout();
        settings().clear().commit();
    }

    /** The demo's settings, as its settings screen saves them. */
    static SharedPreferences.Editor settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    /** An adult's account with a real name: no anti-addiction popup follows its login. */
    static String account(String name) throws Exception {
        String made = DemoHost.server().logins.signUp(name, "secret1", "13800138000");
        DemoHost.server().accounts.signIn(new JSONObject().put("uid", made).put("id_checked_real", true)
                .put("id_serial", "11010519491231002X"));
        return made;
    }

    static DemoHost launched() {
        current = DemoHost.launch();
        return current;
    }

    /** Starts the demo and agrees to the protocol (asked once); the SDK's init ends with a status toast. */
    static DemoHost started() {
        DemoHost host = launched();
        host.waitFor(() -> host.find("Agree") != null || host.toastContains("Game status"), 5000);
        if (host.find("Agree") != null) {
            host.tap("Agree");
        }
        await(host, () -> host.toastContains("Game status"));
        return host;
    }

    /** Starts the demo and signs in on the login page. */
    static DemoHost signedIn() throws Exception {
        DemoHost host = started();
        String name = "gamer" + (++users);
        uid = account(name);
        host.tap("Login");
        await(host, () -> host.web() != null);
        host.go("https://m.sdkapi.example/openapi/oauth-callback.html?username=" + name + "&password=secret1");
        await(host, PaySdk::isEnabled);
        host.settle(1000);
        return host;
    }

    /** Runs the device until the condition holds; fails with what the screen shows after 10 s. */
    static void await(DemoHost host, BooleanSupplier condition) {
        if (!host.waitFor(condition, 10000)) {
            fail(host.screen() + host.toasts());
        }
    }

    static String text(DemoHost host, String idName) {
        return ((TextView) host.find(idName)).getText().toString();
    }

    @Test
    public void achievementsListAddARoleAndGrowAStep() throws Exception {
        // Portrait: the detail page's short role list holds the new row above the add form.
        settings().putString("demo_int_q", "1").commit();
        DemoHost host = signedIn();
        host.tap("Achievements");
        await(host, () -> host.find("Collector") != null);
        assertNotNull(host.find("First victory"));

        // The roles already added load first (the loading dialog goes), then two are added: role
        // 1 of server 23, then role 12 of server 3 (their ids run together alike).
        host.tap("Collector");
        await(host, () -> host.find("m4399_bt_add") != null && host.dialog() == null);
        host.type("m4399_et_achive_server", "23");
        assertFalse(host.find("m4399_bt_add").isEnabled());
        host.type("m4399_et_achive_role_id", "1");
        assertTrue(host.find("m4399_bt_add").isEnabled());
        host.tap("m4399_bt_add");
        await(host, () -> host.find("1 | 23") != null);
        host.type("m4399_et_achive_server", "3");
        host.type("m4399_et_achive_role_id", "12");
        host.tap("m4399_bt_add");
        await(host, () -> host.find("12 | 3") != null);

        // Grow the second by 3 of the 10 steps: the personal page shows that role and its progress.
        host.type("edit_uid #2", "3");
        host.tap("Grow #2");
        await(host, () -> host.find("m4399_tv_current_goal_data") != null);
        assertEquals("3", text(host, "m4399_tv_current_goal_data"));
        assertEquals("12", text(host, "m4399_tv_mine_name"));
        assertEquals("3", text(host, "m4399_tv_mine_server"));
    }

    @Test
    public void chartsListRankingsAndOpenARolesExchange() throws Exception {
        DemoHost host = signedIn();
        DemoHost.server().services.putScore(GAME, "2001", uid, 1, "r1", "Hero", 120);
        host.tap("Charts");
        await(host, () -> host.find("All-time score") != null);
        host.tap("Weekly score");
        await(host, () -> host.dialog() != null && host.find("r1") != null);
        assertEquals("120.0", text(host, "rank_exchange_item_price"));

        // A "to rank" past the int range (the field takes ten digits) sends nothing: the loading
        // dialog goes and the exchange dialog stays.
        host.type("rank_exchange_choice_price", "1");
        host.type("rank_exchange_choice_quantity", "9999999999");
        host.tap("rank_exchange_choice_submit");
        assertNotNull(host.find("rank_exchange_choice_submit"));

        // The server turns a score down: its message shows and the form keeps what was typed.
        Object old = DemoHost.answer("/api.example/ranking/update",
                new JSONObject().put("code", 403).put("message", "Score not accepted"));
        try {
            host.type("rank_exchange_input_price", "2");
            host.type("rank_exchange_input_quantity", "r2");
            host.tap("rank_exchange_input_submit");
            await(host, () -> host.toastContains("Score not accepted"));
            assertEquals("r2", text(host, "rank_exchange_input_quantity"));
        } finally {
            DemoHost.putBack("/api.example/ranking/update", old);
        }
    }

    @Test
    public void friendsListAndSearch() throws Exception {
        DemoHost host = signedIn();
        String pal = account("palindrome");
        DemoHost.server().services.follow(uid, pal);
        host.tap("Friends");
        await(host, () -> host.find("palindrome") != null);

        host.tap("search_friend");
        host.type("search_input", "palin");
        host.tap("search");
        await(host, () -> host.find("nick_name") != null);
        assertEquals("palindrome", text(host, "nick_name"));

        host.type("search_input", "nobody-by-that-name");
        host.tap("search");
        await(host, () -> host.find("error") != null);
        assertEquals("no user matches nobody-by-that-name", text(host, "error"));
    }

    @Test
    public void cloudArchiveSavedListedAndReadBack() throws Exception {
        // Portrait: the online page's EA API button.
        settings().putString("demo_int_q", "1").commit();
        DemoHost host = signedIn();
        host.tap("EA API");
        host.tap("Cloud archive");
        await(host, () -> host.toastContains("Ok archive create user"));
        host.type("Name", "Castle");
        host.type("Remark", "level 3");
        host.tap("Save");
        await(host, () -> host.toastContains("Ok archive save"));
        // Read back by its id (the first archive's is 0), then from the list.
        host.tap("Reset");
        assertEquals(null, host.find("Castle"));
        host.tap("Load");
        await(host, () -> host.find("Castle") != null && host.find("level 3") != null);
        host.tap("Reset");
        host.tap("Archive list");
        await(host, () -> host.find("button_delete") != null);
        assertNotNull(host.find("Castle"));
        host.tap("button_delete");
        await(host, () -> host.dialog() == null && host.find("Castle") != null);
    }

    @Test
    public void cloudGameCouponPage() throws Exception {
        settings().putBoolean("demo_flag_a", true).commit();
        DemoHost host = launched();
        await(host, () -> host.find("Coupons") != null);
        host.tap("Coupons");
        await(host, () -> host.web() != null);
        assertEquals("https://coupon.example/pages/cloud-coupons.html?gamekey=" + GAME, host.web().getUrl());
    }

    @Test
    public void jumpCodesOpenTheirPages() throws Exception {
        DemoHost host = signedIn();
        host.longPress("demo");
        host.tap("62tLZlagkEsOEOoMxj7");
        await(host, () -> host.toastContains("Double points all weekend"));
        host.longPress("demo");
        host.tap("62uCIYYCyTHVEtGNUP5");
        await(host, () -> host.web() != null);
        assertEquals("https://m.gameapi.example/pages/events.html", host.web().getUrl());
    }

    @Test
    public void eaPageFormsAndPageMenu() throws Exception {
        settings().putString("demo_game_type", "ea").commit();
        DemoHost host = launched();
        await(host, () -> host.toastContains("launch finished"));
        host.type("edt_new_account", "hero");
        host.type("edt_new_password", "pw1");
        host.tap("btn_register");
        await(host, () -> host.toastContains("0:account hero registered"));
        host.type("edt_account", "hero");
        host.type("edt_password", "pw1");
        host.tap("btn_observe");
        await(host, () -> host.toastContains("0:account hero verified"));
        host.type("edt_password", "wrong");
        host.tap("btn_observe");
        await(host, () -> host.toastContains("3:wrong account or password"));

        // The page menu: the game box's home, not installed here, offers its download.
        host.longPress("btn_ad");
        host.tap("游戏盒首页:51pGGDxXSkqMrWMlNOb");
        await(host, () -> host.dialog() != null && host.find("Download") != null);
    }

    @Test
    public void padPaidCheckSaysUnpaid() throws Exception {
        // A new process: the SDK's init runs again, and with it the paid check.
        Field state = OperateInit.class.getDeclaredField("state");
        state.setAccessible(true);
        int before = state.getInt(null);
        state.setInt(null, 0);
        PackageInfo box = new PackageInfo();
        box.packageName = "com.m4399.gamecenter";
        // Newer than 3.8.1 by its numbers, not by its text.
        box.versionName = "10.2.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(box);
        settings().putString("demo_game_type", "pad").commit();
        try {
            DemoHost host = launched();
            await(host, () -> host.find("Pad un purchase") != null);
            assertNotNull(host.find("Pad purchase now"));
            // The gate stays: the game hears nothing and the check page stays up.
            assertFalse(host.toastContains("Demo pay extra verify notice"));
            assertEquals("cn.m4399.operate.component.OperateActivity", host.top().getClass().getName());
        } finally {
            // The next process is no pad game and its init is not held at the gate.
            Field game = GamePaidChecker.class.getDeclaredField("gamePackage");
            game.setAccessible(true);
            game.set(null, null);
            state.setInt(null, before);
        }
    }

    @Test
    public void unknownJumpCodeFails() throws Exception {
        DemoHost host = started();
        List<String> results = new ArrayList<>();
        api.SdkApi.runCommand("no-such-code", (code, message) -> results.add(code + ":" + message));
        await(host, () -> !results.isEmpty());
        assertEquals("3:no page for the code no-such-code", results.get(0));
    }
}
