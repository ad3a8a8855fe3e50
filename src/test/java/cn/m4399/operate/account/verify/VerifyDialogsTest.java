package cn.m4399.operate.account.verify;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import cn.m4399.operate.account.AccountJobsTest;
import cn.m4399.operate.provider.OperateSdk;

import host.DemoHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

import stubs.server.StandInServer;

/**
 * A6: a flagged account's login asks for a verify step; each step's dialog passes the right answer
 * on to the login and refuses a wrong one.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyDialogsTest {
    private StandInServer server;
    private DemoHost host;

    @Before
    public void startDemo() {
        server = DemoHost.server();
        // Passing 0 means any "Game status" toast counts as the SDK's init being done.
        host = AccountJobsTest.started(0);
    }

    @After
    public void endSession() {
        // The SDK is one per process, so the anti-addiction watch and the user are cleared after
        // every test.
        OperateSdk.getInstance().getAntiCheat().destroy();
        OperateSdk.getInstance().logout();
    }

    /**
     * `isInstance(null)` is false, so the wait keeps polling while no dialog shows, and it fails
     * if another dialog class is still on top after 5 seconds.
     */
    private <T> T verifyDialog(String name, String step, Class<T> type) throws Exception {
        AccountJobsTest.user(server, name, "verify", step);
        AccountJobsTest.signIn(host, "Login", name, "secret");
        assertTrue(host.waitFor(() -> type.isInstance(host.dialog()), 5000));
        return type.cast(host.dialog());
    }

    private boolean signedIn() {
        // The toast and the SDK state must agree; if the toast never comes within 5 seconds,
        // `isLogin` is not consulted.
        return host.waitFor(() -> host.toastContains("success(0)"), 5000) && OperateSdk.getInstance().isLogin();
    }

    @Test
    public void smsCodeDialog() throws Exception {
        verifyDialog("mia", "sms", SmsVerifyDialog.class);
        host.type("m4399_sms_verify_phone_number", "13800138002");
        host.tap("m4399_sms_verify_code_btn");
        assertTrue(host.waitFor(() -> host.dialog() instanceof SmsCaptchaDialog
                && server.logins.captchaAnswer("") != null, 5000));
        // A wrong picture code sends no SMS.
        host.type("m4399_ope_sms_verify_dialog_editor", "0000");
        host.tap("m4399_ope_sms_verify_dialog_confirm_btn");
        host.settle();
        assertNull(server.logins.smsCode("13800138002"));

        host.type("m4399_ope_sms_verify_dialog_editor", server.logins.captchaAnswer(""));
        host.tap("m4399_ope_sms_verify_dialog_confirm_btn");
        assertTrue(host.waitFor(() -> host.dialog() instanceof SmsVerifyDialog, 5000));
        host.type("m4399_sms_verify_sms_code", server.logins.smsCode("13800138002"));
        host.tap("m4399_ope_sms_verify_confirm_btn");
        assertTrue(signedIn());
    }

    @Test
    public void jigsawDialog() throws Exception {
        BlockVerifyDialog dialog = verifyDialog("ned", "jigsaw", BlockVerifyDialog.class);
        // The answer is a number; submitting it plus 100 (e.g. "140" gives 240) must be refused.
        assertTrue(host.waitFor(() -> server.logins.captchaAnswer("") != null, 5000));
        dialog.submitPosition(Integer.parseInt(server.logins.captchaAnswer("")) + 100);
        host.settle();
        assertFalse(OperateSdk.getInstance().isLogin());

        assertTrue(host.waitFor(() -> server.logins.captchaAnswer("") != null, 5000));
        dialog.submitPosition(Integer.parseInt(server.logins.captchaAnswer("")));
        assertTrue(signedIn());
    }

    @Test
    public void clickCaptchaDialog() throws Exception {
        ClickVerifyDialog dialog = verifyDialog("ola", "click", ClickVerifyDialog.class);
        assertTrue(host.waitFor(() -> server.logins.captchaAnswer("") != null, 5000));
        ArrayList<Pair<Integer, Integer>> taps = new ArrayList<>();
        // The answer is a list of "x,y" points joined by ";", e.g. "10,20;30,40" gives two pairs.
        for (String point : server.logins.captchaAnswer("").split(";")) {
            String[] xy = point.split(",");
            taps.add(new Pair<>(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])));
        }
        ArrayList<Pair<Integer, Integer>> wrong = new ArrayList<>(taps);
        // Only the fourth point is moved, 100 to the right, so this needs an answer with at least
        // four points.
        wrong.set(3, new Pair<>(taps.get(3).first + 100, taps.get(3).second));
        dialog.submitPoints(wrong);
        host.settle();
        assertFalse(OperateSdk.getInstance().isLogin());

        assertTrue(host.waitFor(() -> server.logins.captchaAnswer("") != null, 5000));
        taps.clear();
        for (String point : server.logins.captchaAnswer("").split(";")) {
            String[] xy = point.split(",");
            taps.add(new Pair<>(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])));
        }
        dialog.submitPoints(taps);
        assertTrue(signedIn());
    }

    @Test
    public void webVerifyDialog() throws Exception {
        verifyDialog("pam", "web", SmVerifyDialog.class);
        // A check the page did not pass leads to the step again.
        host.js("SmJsInterface.onSuccess {\"pass\":true,\"rid\":\"forged\"}");
        assertTrue(host.waitFor(() -> host.dialog() instanceof SmVerifyDialog, 5000));
        assertFalse(OperateSdk.getInstance().isLogin());

        // The page tells its check's rid when it passes.
        String page;
        try (InputStream in = new URL(server.url() + "/m.sdkapi.example/captcha/web-verify.html").openStream()) {
            // The "\\A" delimiter makes the Scanner return the whole page as one token.
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // Keeps only the hex digits of the page's data-rid attribute; if the page has none, the
        // regex does not match and the whole page is used as the rid.
        String rid = page.replaceAll("(?s).*data-rid=\"([0-9a-f]+)\".*", "$1");
        host.js("SmJsInterface.onSuccess {\"pass\":true,\"rid\":\"" + rid + "\"}");
        assertTrue(signedIn());
    }

    @Test
    public void blockedAccountDialog() throws Exception {
        AccountJobsTest.user(server, "rex", "verify", "blocked");
        AccountJobsTest.signIn(host, "Login", "rex", "secret");
        // No verify dialog is awaited here; the refusal comes as a toast carrying code 104,
        // followed by the blocked message.
        assertTrue(host.waitFor(() -> host.toastContains("(104)"), 5000));
        assertTrue(host.waitFor(() -> host.find("This account is blocked.") != null, 5000));
        host.tap("OK");
        assertNull(host.find("This account is blocked."));
        assertFalse(OperateSdk.getInstance().isLogin());
    }
}
