/*
 * Drives the demo app under Robolectric through its pages. Each test calls start to save a game
 * key and type, launch the demo and get past the protocol dialog. It then taps labelled controls
 * through DemoHost and checks the top activity, toasts, screen text and saved preferences. The
 * saved game decides which page a test lands on. The flavor test starts three hosts in turn,
 * finishing each one's top activity before the next start.
 */
package cn.m4399.operate.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Spinner;

import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.demo.menu.DemoSettings;
import cn.m4399.operate.demo.menu.InspectActivity;
import cn.m4399.operate.demo.menu.SettingActivity;
import host.DemoHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The demo's pages (D1-D6): settings, inspect, the flavor pages and the online page's SDK buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoPagesTest {

    /** The demo started with this game saved, past the game protocol. */
    private static DemoHost start(String key, String type) {
        DemoSettings.init(RuntimeEnvironment.getApplication());
        // The game is saved before launch, so the demo starts with this key and type.
        DemoSettings.saveGame(key, type);
        DemoHost host = DemoHost.launch();
        // The waitFor result is ignored: if none of the three signs shows within 8000 ms the host
        // is still returned, and the test's own asserts fail later.
        host.waitFor(() -> host.find("Agree") != null || host.toastContains("Demo launch finished")
                || host.toastContains("Game status"), 8000);
        // Agree is tapped only when it is shown, since a protocol agreed by an earlier start in
        // this JVM is not asked again.
        if (host.find("Agree") != null) {
            host.tap("Agree");
        }
        return host;
    }

    @Test
    public void settingIsSavedForTheSdkAndTheGameChooserKeepsPresetTypes() {
        DemoHost host = start("game_key_5", "online");
        host.tap("Setting");
        assertTrue(host.top() instanceof SettingActivity);

        host.tap("Server environment");
        host.tap("Demo server env 3");
        // The chosen entry is stored as the int 3 under server_environment_key in the default
        // shared preferences; the 0 passed here is only the read's fallback.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(host.top()).getInt("server_environment_key", 0));

        // game_key_1 is the single demo's preset: another type is refused and nothing is saved.
        host.tap("Game");
        host.type("game_key_input", "game_key_1");
        ((Spinner) host.find("game_type_spinner")).setSelection(0);
        host.tap("Confirm");
        assertTrue(host.toastContains("A preset game key must keep its preset game type"));
        assertEquals("game_key_5", DemoSettings.getSavedKey());

        // The preset itself is saved with its type; leaving the settings restarts the demo.
        host.tap("Game");
        host.tap("game_key_1");
        host.tap("Confirm");
        assertEquals("single", DemoSettings.getSavedType());
        host.back();
        assertTrue(host.toastContains("Settings changed"));
    }

    @Test
    public void inspectShowsTheSdkVersionAndTheSavedKey() {
        DemoHost host = start("game_key_6", "online");
        host.tap("Inspect");
        assertTrue(host.top() instanceof InspectActivity);
        String screen = host.screen();
        // The whole screen text is the assert message, so a failure shows what the inspect page
        // actually rendered.
        assertTrue(screen, screen.contains("3.14.4.574"));
        assertTrue(screen, screen.contains("game_key_6"));
    }

    @Test
    public void singlePagePaySettingsGoToStartPay() {
        DemoHost host = start("game_key_1", "single");
        // For the single type the launch ends with this toast, which start may already have waited
        // for.
        assertTrue(host.toastContains("Demo launch finished"));
        host.tap("Pay");
        host.type("input_number", "25");
        host.tap("Confirm");
        // No player is signed in: startPay answers so, and the page logs the answer.
        assertTrue(host.toastContains("【Demo】User invalid"));
        // The amount entered is kept for the next order.
        host.tap("Pay");
        // Reopening Pay shows the number field again, and its text must still read 25 from the
        // order before.
        assertEquals("25", String.valueOf(((android.widget.TextView) host.find("input_number")).getText()));
        host.tap("Cancel");
        host.tap("Log list");
        // A Confirm control appearing after Log list is what shows that the log list opened.
        assertNotNull(host.find("Confirm"));
    }

    @Test
    public void flavorLaunchersReportTheirResults() {
        DemoHost ad = start("game_key_4", "ad");
        assertTrue(ad.waitFor(() -> ad.toastContains("Demo launch finished"), 5000));
        // Each flavor's top activity is finished before the next start, so the next host's lookups
        // are not made against this page.
        ad.top().finish();

        DemoHost ea = start("game_key_2", "ea");
        // The ea flavor shows the launch-finished toast twice, so exact matches are counted and at
        // least two are needed.
        assertTrue(ea.waitFor(() -> ea.toasts().stream().filter(t -> t.equals("Demo launch finished")).count() >= 2, 5000));
        ea.tap("Register");
        // The activation gate: the licence stand-in refuses every key.
        assertEquals("app.activation.CdKeyDialog", ea.dialog().getClass().getName());
        ea.dialog().dismiss();
        ea.top().finish();

        DemoHost pad = start("game_key_3", "pad");
        // The pad flavor lands on OperateActivity, whose screen must carry the purchased text.
        assertTrue(pad.waitFor(() -> pad.top() instanceof OperateActivity, 5000));
        assertTrue(pad.screen().contains("Pad purchased"));
    }

    @Test
    public void onlinePageButtonsReachTheirSdkCalls() {
        DemoHost host = start("game_key_5", "online");
        // A second wait, since start may have returned on Agree before the online page's Game
        // status toast appeared.
        host.waitFor(() -> host.toastContains("Game status"), 8000);

        host.tap("Toast");
        assertTrue(host.toastContains("Coming soon"));

        host.find("Settings").performClick();
        // The started intent is only peeked from the shadow application, so its action can be
        // checked.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        // Settling runs the posted work from the click before the next tap.
        host.settle();

        host.tap("Bind phone");
        // String.valueOf turns a null URL into the text null, so contains is false instead of
        // throwing while the page loads.
        assertTrue(host.waitFor(() -> host.top() instanceof OperateActivity && host.web() != null
                && String.valueOf(host.web().getUrl()).contains("bind-phone"), 5000));
        host.back();

        // The landscape page opens the EA API page too.
        host.tap("EA API");
        assertNotNull(host.find("Cloud archive"));
        host.back();
        assertNotNull(host.find("Close SDK"));

        host.tap("Close SDK");
        // Close SDK leaves the demo on MainActivity.
        assertTrue(host.top() instanceof MainActivity);
    }
}
