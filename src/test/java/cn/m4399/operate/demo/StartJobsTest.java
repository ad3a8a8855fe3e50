/*
 * Checks the demo's start path and the tools around its pages under Robolectric. newProtocol
 * raises the protocol version on DemoHost's server above every version already agreed, so the next
 * launch asks again. protocolShown and started then get past that dialog, and swipe feeds touches
 * to the app-info line. Tests share this JVM's SDK and settings, so each one either forces a fresh
 * protocol or accepts both outcomes. Tests that end the app check ShadowProcess for a kill.
 */
package cn.m4399.operate.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.nav.NetworkErrorDialog;
import app.operate.SdkContext;
import app.toast.FloatingToast;
import cn.m4399.operate.demo.menu.DemoSettings;
import cn.m4399.operate.demo.menu.GameDescriptor;
import cn.m4399.operate.demo.menu.InspectActivity;
import cn.m4399.operate.demo.menu.SettingActivity;
import cn.m4399.operate.provider.OperateSdk;
import host.DemoHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import stubs.server.StandInServer;

/**
 * The program's start (S1-S9): the demo app from its launcher, the SDK start behind it and the
 * demo's own tools around the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** Asks every player the game protocol again: its version goes up on the stand-in; returns it. */
    private static int newProtocol() {
        StandInServer server = DemoHost.server();
        DemoSettings.init(RuntimeEnvironment.getApplication());
        // Takes the highest agreed version, or 1 when none is agreed, and adds one. With agreed
        // versions 2 and 5 the new version is 6; with none it is 2.
        int version = server.protocols.agreed.values().stream().max(Integer::compare).orElse(1) + 1;
        // Only the saved game's protocol gets the new version; the key is passed as a string.
        server.protocols.setVersion(String.valueOf(GameDescriptor.load().key), version);
        return version;
    }

    private static boolean protocolShown(DemoHost host) {
        // Both are needed, a dialog on screen and an Agree control, so an Agree control without a
        // dialog does not count.
        return host.dialog() != null && host.find("Agree") != null;
    }

    @Test
    public void launchShowsTheAppInfoAndTheOnlinePage() {
        DemoHost host = DemoHost.launch();
        // The cast assumes the top activity is MainActivity. The wait passes once the demo_content
        // container holds OnlineDemoFragment.
        assertTrue(host.waitFor(() -> ((MainActivity) host.top()).getSupportFragmentManager()
                .findFragmentById(R.id.demo_content) instanceof OnlineDemoFragment, 5000));

        String info = ((TextView) host.top().findViewById(R.id.demo_app_info)).getText().toString();
        // The info line begins with the SDK version, the game key and the type label, and ends
        // with the release build label.
        assertTrue(info, info.startsWith("SDK 3.14.4.574 | game " + GameDescriptor.load().key + " (Online)"));
        assertTrue(info, info.endsWith("| release"));
        assertTrue(host.screen().contains("[Login]"));
    }

    @Test
    public void agreeingStartsTheSdkAndIsNotAskedAgain() {
        int version = newProtocol();
        DemoHost host = DemoHost.launch();
        assertTrue(host.waitFor(() -> protocolShown(host), 5000));

        host.tap("Agree");
        // Agreeing starts the SDK; its start ends with a Game status toast, given up to 10 s.
        assertTrue(host.waitFor(() -> host.toastContains("Game status"), 10000));
        // The SDK's config came from the stand-in's conf requests.
        assertEquals("Game " + GameDescriptor.load().key, OperateSdk.getInstance().getConfig().basic.name);
        assertTrue(DemoHost.server().protocols.agreed.containsValue(version));

        // The next start asks nothing and reaches the game status again.
        int toasts = host.toasts().size();
        host.top().finish();
        DemoHost again = DemoHost.launch();
        // subList from the earlier count skips the first launch's toasts, so only a Game status
        // toast from the relaunch passes.
        assertTrue(again.waitFor(() -> again.toasts().subList(toasts, again.toasts().size()).stream()
                .anyMatch(t -> t.contains("Game status")), 10000));
        // The agreed version stays recorded on the server, so no Agree button appears this time.
        assertNull(again.find("Agree"));
    }

    @Test
    public void rejectingShowsTheRejectDialogWhichLeadsBackOrQuits() {
        newProtocol();
        DemoHost host = DemoHost.launch();
        assertTrue(host.waitFor(() -> protocolShown(host), 5000));

        host.tap("Disagree");
        assertNotNull(host.find("The game can't start without your agreement."));
        // Read again reopens the protocol dialog; a second Disagree and Quit game then end the
        // process.
        host.tap("Read again");
        assertTrue(protocolShown(host));
        host.tap("Disagree");
        host.tap("Quit game");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void withTheServerDownTheNetworkErrorDialogOffersRetry() {
        newProtocol();
        String url = DemoHost.server().url();
        // Port 1 on localhost points the server property at nothing, so the launch's requests fail
        // into NetworkErrorDialog.
        System.setProperty("operate.server", "http://127.0.0.1:1");
        DemoHost host;
        try {
            host = DemoHost.launch();
            assertTrue(host.waitFor(() -> host.dialog() instanceof NetworkErrorDialog, 5000));
        } finally {
            // The real URL is put back even when the wait fails, so later tests reach the server.
            System.setProperty("operate.server", url);
        }
        // Retry runs after the property is restored, so its requests succeed and the protocol
        // dialog follows.
        host.tap("Retry");
        assertTrue(host.waitFor(() -> protocolShown(host), 5000));
    }

    /** A started demo on its online page, past the game protocol and the SDK start. */
    private static DemoHost started() {
        DemoHost host = DemoHost.launch();
        // Either sign ends the wait: the protocol dialog on a fresh version, or Game status when
        // it was agreed before.
        assertTrue(host.waitFor(() -> protocolShown(host) || host.toastContains("Game status"), 8000));
        if (protocolShown(host)) {
            host.tap("Agree");
        }
        assertTrue(host.waitFor(() -> host.toastContains("Game status"), 10000));
        return host;
    }

    @Test
    public void sdkVersionButtonToastsTheVersion() {
        DemoHost host = started();
        host.tap("SDK version");
        assertTrue(host.toastContains("【Demo】3.14.4.574"));
    }

    @Test
    public void orientationButtonTurnsThePageToTheOtherBinding() {
        DemoHost host = started();
        // The current orientation is read from which binding shows, since Bind phone sits only on
        // the landscape one.
        boolean land = host.find("Bind phone") != null;
        host.tap("Orientation");
        // The wait lets the activity recreate with the new configuration before the asserts.
        host.settle(1000);
        assertEquals(land ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE,
                host.top().getResources().getConfiguration().orientation);
        // The portrait binding has the security-center button, the landscape one the bind-phone button.
        assertEquals(land, host.find("Security center") != null);
        assertEquals(!land, host.find("Bind phone") != null);
    }

    /** A finger moves over the app-info line by toY - fromY. */
    private static void swipe(Activity activity, float fromY, float toY) {
        int[] at = new int[2];
        activity.findViewById(R.id.demo_app_info).getLocationInWindow(at);
        // Y values are relative to the app-info view, and 2 px below its window top keeps the
        // touch inside it. For a view at 100 with fromY 0 and toY 200, the down is at 102 and the
        // up at 302.
        fromY += at[1] + 2;
        toY += at[1] + 2;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 20 ms apart cover the distance in equal steps; for the example above they
            // land at 142, 182, 222, 262 and 302.
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 5,
                    fromY + (toY - fromY) * i / 5, 0));
        }
        // The up comes 120 ms after the down, at the final Y and the same x of 5.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 5, toY, 0));
    }

    @Test
    public void logPanelCollectsMessagesHidesShowsAndOpensItsScreens() {
        DemoHost host = started();
        host.tap("SDK version");
        TextView log = (TextView) host.find("m4399_demo_view_id_tv_log");
        assertTrue(log.getText().toString().contains("3.14.4.574"));
        host.tap("Clean");
        // Clean empties the log text completely.
        assertEquals("", log.getText().toString());

        View card = host.top().findViewById(R.id.cat_log_view);
        // A 200 px downward drag over the info line hides the log card and the upward drag shows
        // it again. Each is followed by 800 ms for the change to finish.
        swipe(host.top(), 0, 200);
        host.settle(800);
        assertEquals(View.GONE, card.getVisibility());
        swipe(host.top(), 200, 0);
        host.settle(800);
        assertEquals(View.VISIBLE, card.getVisibility());

        host.tap("Setting");
        assertTrue(host.top() instanceof SettingActivity);
        host.back();
        host.tap("Inspect");
        assertTrue(host.top() instanceof InspectActivity);
        host.back();
        // The Close button hides the card as the swipe does.
        host.tap("Close");
        host.settle(800);
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void changedSettingRestartsTheDemo() {
        DemoHost host = started();
        // Volume up followed by volume down opens the settings screen.
        host.key("VOLUME_UP");
        host.key("VOLUME_DOWN");
        assertTrue(host.top() instanceof SettingActivity);

        host.tap("Server environment");
        host.tap("Demo server env 2");
        host.back();
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.toastContains("Settings changed: the demo closes in a moment"));
        // 3000 ms outlasts the announced delayed close. After it no activity remains and the
        // process has been killed.
        host.settle(3000);
        assertNull(host.top());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void exitDialogStaysOrQuits() {
        DemoHost host = started();
        host.tap("Exit");
        assertTrue(host.waitFor(() -> host.find("Stay") != null, 5000));
        host.tap("Stay");
        assertTrue(host.top() instanceof MainActivity);

        // Back on the main page opens the same exit dialog as the Exit button.
        host.back();
        assertTrue(host.waitFor(() -> host.find("Quit") != null, 5000));
        host.tap("Quit");
        host.settle(1500);
        assertNull(host.top());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void eventToastsShowWhenTheOverlayIsOnAndEventsReachTheServer() {
        // The settings switch; the SDK keeps the application of its first start in this JVM.
        for (Context context : new Context[]{RuntimeEnvironment.getApplication(), SdkContext.getContext()}) {
            if (context != null) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_set_toast_open", true).commit();
            }
        }
        DemoHost host = started();
        // Clicks recorded before the tap are counted, so only those sent after it are searched.
        int clicks = DemoHost.server().stats.clicks.size();
        host.tap("Exit");
        assertTrue(host.waitFor(() -> host.find("Stay") != null, 5000));
        host.tap("Stay");
        // The floating-toast overlay must show at least one toast for the event.
        assertTrue(host.waitFor(() -> !FloatingToast.activeToasts.isEmpty(), 3000));
        assertTrue(host.waitFor(() -> DemoHost.server().stats.clicks.subList(clicks, DemoHost.server().stats.clicks.size())
                .stream().anyMatch(c -> "119".equals(c.optString("event_id"))), 3000));
    }
}
