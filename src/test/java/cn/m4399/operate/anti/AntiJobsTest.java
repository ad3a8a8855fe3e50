package cn.m4399.operate.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.component.AlignTextView;

import cn.m4399.operate.provider.OperateSdk;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;

import host.DemoHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

import stubs.server.StandInServer;

/**
 * N1-N8: the anti-addiction watch, the identity pages and the init checks, from the demo's start
 * (launch, Agree, the login page) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiJobsTest {
    static final String CALLBACK = "https://m.sdkapi.example/openapi/oauth-callback.html";
    static final String ADULT_ID = "110101199003071233";
    static final String MINOR_ID = "11010120150307123X";

    private StandInServer server;
    private DemoHost host;

    @Before
    public void startDemo() {
        server = DemoHost.server();
        host = DemoHost.launch();
        assertTrue(host.waitFor(() -> host.find("Agree") != null || host.toastContains("Game status"), 10000));
        if (host.find("Agree") != null) {
            host.tap("Agree");
        }
        assertTrue(host.waitFor(() -> host.toastContains("Game status"), 10000));
    }

    @After
    public void endSession() {
        OperateSdk.getInstance().getAntiCheat().destroy();
        OperateSdk.getInstance().logout();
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

    /** Taps the demo's Login button and signs in on the login page as its form does. */
    private void signIn(String name) {
        host.tap("Login");
        assertTrue(host.waitFor(() -> host.web() != null, 5000));
        host.go(CALLBACK + "?username=" + name + "&password=secret");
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
}
