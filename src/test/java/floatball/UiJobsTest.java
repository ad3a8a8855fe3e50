package floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.res.ResourceIds;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.extension.ics.CustomerServiceFragment;
import cn.m4399.operate.extension.index.CouponVerifyDialog;
import cn.m4399.operate.extension.index.InformationCenterDialog;
import cn.m4399.operate.extension.index.ReportViolationDialog;
import cn.m4399.operate.extension.index.UserCenterDialog;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import host.DemoHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The user-centre jobs from the demo's start: the float ball after login (U1), the user centre
 * (U2), the information centre (U3), the coupon verify dialog (U4), report violation (U5), feedback and customer service (U6).
 */
@RunWith(RobolectricTestRunner.class)
public class UiJobsTest {
    private static final String GAME = "game_key_5";

    /** Starts the demo with the ball and the user centre on for its game, and agrees. */
    private static DemoHost start() throws Exception {
        DemoHost.server().userCentre.enable(GAME);
        // A new start of the app: the SDK's singletons, kept from an earlier test in this
        // sandbox, hold no user and no ball.
        if (OperateSdk.getInstance().isLogin()) {
            OperateSdk.getInstance().logout();
        }
        OperateSdk.getInstance().getSessionCheck().popupView = null;
        DemoHost host = DemoHost.launch();
        // The stand-in remembers the agreement of an earlier test in this JVM.
        host.waitFor(() -> host.find("Agree") != null || OperateSdk.getInstance().getConfig() != null, 15000);
        if (host.find("Agree") != null) {
            host.tap("Agree");
        }
        host.settle(1000);
        return host;
    }

    /** A session of the stand-in for an adult user (so no real-name dialog), once the SDK has its config. */
    private static UserModel session(DemoHost host) throws Exception {
        host.waitFor(() -> OperateSdk.getInstance().getConfig() != null, 10000);
        JSONObject fields = new JSONObject().put("id_checked_real", true).put("id_serial", "110101199001011237");
        UserModel user = new UserModel();
        user.parse(DemoHost.server().accounts.signIn(fields));
        return user;
    }

    /** The user the login hands the SDK's user store, as the login's result does. */
    private static UserModel signIn(DemoHost host, UserModel user) {
        OperateSdk.getInstance().setUser(user);
        host.settle(1500);
        return user;
    }

    private static UserModel signIn(DemoHost host) throws Exception {
        return signIn(host, session(host));
    }

    private static Object get(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (!hasField(type, name)) {
            type = type.getSuperclass();
        }
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static boolean hasField(Class<?> type, String name) {
        for (Field field : type.getDeclaredFields()) {
            if (field.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static String call(Object bridge, String method) throws Exception {
        Method m = bridge.getClass().getMethod(method);
        m.setAccessible(true);
        return String.valueOf(m.invoke(bridge));
    }

    /** The finger on the bubble's drawn area (its icon, link or next row), once the screen has drawn it. */
    private static void press(MessageToast bubble, String area) throws Exception {
        bubble.draw(new Canvas(Bitmap.createBitmap(bubble.getWidth(), bubble.getHeight(), Bitmap.Config.ARGB_8888)));
        Rect rect = (Rect) get(bubble, area);
        long now = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
    }

    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res).trim();
    }

    @Test
    public void ballShowsAfterLoginWithItsRedDotHidesAndComesBackByShake() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        DemoHost host = start();
        FabController fab = OperateSdk.getInstance().getSessionCheck();
        assertFalse(fab.isPopupVisible());

        JSONObject fields = new JSONObject().put("id_checked_real", true).put("id_serial", "110101199001011237");
        UserModel user = new UserModel();
        user.parse(DemoHost.server().accounts.signIn(fields));
        host.waitFor(() -> OperateSdk.getInstance().getConfig() != null, 5000);
        FabPrefs.markBallClicked();
        DemoHost.server().userCentre.addMessage(user.uid, "Your report was handled");
        OperateSdk.getInstance().setUser(user);
        host.settle(1500);
        assertTrue(fab.isPopupVisible());
        assertTrue((Boolean) get(get(fab.popupView, "ballView"), "showBadge"));

        // Released over the close area: the hide dialog, whose hide action hides the ball.
        FabHideDialog.showHideDialog(host.top());
        host.tap(text(ResourceIds.m4399_ope_fab_hide_positive));
        assertFalse(fab.isPopupVisible());

        // Face up, then face down within two seconds.
        for (float z : new float[]{9.75f, -9.78f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_GRAVITY)).setValues(new float[]{0, 0, z})
                    .setTimestamp(System.nanoTime()).build());
        }
        host.settle();
        assertTrue(fab.isPopupVisible());

        host.tap("Close SDK");
        assertFalse(fab.isPopupVisible());
    }

    @Test
    public void userCentreOpensFromTheDemoWithTheUserAndLogsOut() throws Exception {
        DemoHost host = start();
        UserModel user = signIn(host);
        host.tap("User center");
        assertTrue(host.dialog() instanceof UserCenterDialog);
        Object bridge = shadowOf(host.web()).getJavascriptInterface("opeNativeApi");
        assertEquals(user.uid, new JSONObject(call(bridge, "user")).optString("uid"));

        host.js("opeNativeApi.logoutClick");
        host.tap(text(ResourceIds.m4399_ope_uc_action_logout));
        assertFalse(OperateSdk.getInstance().isLogin());
    }

    @Test
    public void informationCentreOpensFromTheBallsMessagePromptAndCloses() throws Exception {
        DemoHost host = start();
        UserModel user = session(host);
        DemoHost.server().accounts.addNews(GAME, user.uid);
        signIn(host, user);
        MessageToast bubble = (MessageToast) get(OperateSdk.getInstance().getSessionCheck().popupView, "dock");
        // The message prompt comes after the first ball's hint, which the user closes by its icon.
        assertTrue(host.waitFor(() -> bubble.getCount() > 0 || bubble.content != null && bubble.content.hasIcon, 10000));
        if (!bubble.content.hasIcon) {
            press(bubble, "iconRect");
        }
        press(bubble, "lookRect");
        host.settle(1500);
        assertTrue(host.dialog() instanceof InformationCenterDialog);
        assertEquals(stubs.server.UserCentre.page("information") + "?state=" + user.state, host.web().getUrl());

        host.tap("m4399_nav_return");
        assertNull(host.dialog());
    }

    @Test
    public void couponVerifyDialogOpensFromTheUserCentreAndCloses() throws Exception {
        DemoHost host = start();
        signIn(host);
        host.tap("User center");
        host.js("opeNativeApi.bindPhone {\"title\":\"Bind\",\"content\":\"Bind_a_phone_first\",\"btn_x\":{},"
                + "\"buttons\":[{\"name\":\"Go\",\"url\":[{\"value\":\"https://m.sdkapi.example/openapi/bind-phone.html\"}]}]}");
        assertTrue(host.dialog() instanceof CouponVerifyDialog);
        host.tap("m4399_ope_id_iv_close");
        assertTrue(host.dialog() instanceof UserCenterDialog);
    }

    /** The report page gets the custom data; Return, alone at its narrow bar's left, closes it. */
    @Test
    public void reportSendsTheCustomDataAndLeavesAnEmptyContentOut() throws Exception {
        DemoHost host = start();
        signIn(host);
        host.tap("Report");
        host.type("rp_content", "");
        host.type("rp_role", "Knight");
        host.tap(RuntimeEnvironment.getApplication().getString(cn.m4399.operate.demo.R.string.m4399ope_label_commit));
        host.settle(1500);
        assertTrue(host.dialog() instanceof ReportViolationDialog);
        JSONObject arg = new JSONObject(call(shadowOf(host.web()).getJavascriptInterface("reportViolationNatives"), "arg"));
        assertEquals("Knight", arg.optString("g_role"));
        assertEquals(GAME, arg.optString("game_key"));
        // The page gets no value for the empty content field.
        assertTrue(arg.isNull("g_content"));
        host.tap("Return @10,20");
        assertFalse(host.top() instanceof OperateActivity);
        assertNull(host.dialog());
    }

    @Test
    public void feedbackAndCustomerServiceOpen() throws Exception {
        DemoHost host = start();
        signIn(host);
        JumpRouter.handleJumpUrl(host.top(), "jump-to-feedback");
        host.settle(1500);
        assertTrue(host.top() instanceof OperateActivity);
        assertNotNull(shadowOf(host.web()).getJavascriptInterface("CommitComplaintsSuccess"));
        host.back();

        // The bind page's title follows its address; the address keeps its own "Bind".
        String bind = stubs.server.UserCentre.page("Bind");
        JumpRouter.handleJumpUrl(host.top(), "jump-to-auth-H5:" + bind + "&jump-to-auth-H5-title=Bind");
        host.settle(1500);
        assertEquals(bind, host.web().getUrl());
        host.back();

        host.tap("User center");
        host.js("opeNativeApi.serviceClick {\"serviceUrl\":\"" + stubs.server.UserCentre.page("service") + "\"}");
        host.settle(1500);
        assertTrue(host.top() instanceof OperateActivity);
        assertNotNull(((OperateActivity) host.top()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CustomerServiceFragment).findFirst().orElse(null));
    }
}
