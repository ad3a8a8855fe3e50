/*
 * Drives the demo app under Robolectric through the share panel, the comment prompt, the upgrade
 * and a DownloadManager download, and checks what shows up: screen text, toasts, dialogs and
 * intents sent out. Each test starts through started(), and those that open SDK screens sign a
 * player in first with signIn. A test that changes the game's server config does it through
 * configure, which sets the configured flag. endSession then merges both switches back to 0 and
 * restarts the process, and it logs out after every test. Server answers or files a test swaps are
 * written back in finally blocks, so later tests see them unchanged.
 */
package cn.m4399.operate.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.GridView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;

import app.download.DownloadManagerHelper;
import app.download.UrlProjection;
import app.store2.PrefStore;
import cn.m4399.operate.account.AccountJobsTest;
import cn.m4399.operate.main.comment.CommentDialog;
import cn.m4399.operate.main.share.SharePresenter;
import cn.m4399.operate.provider.OperateSdk;
import host.DemoHost;
import solvevo.SolveVo;

/**
 * V5-V8 from the demo's start: the game share panel, the comment prompt, the upgrade (check,
 * download, install) and the system DownloadManager downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class OperateJobsTest {
    /**
     * Set by each test from started(); a test that never starts the demo leaves it null.
     */
    private DemoHost host;

    /**
     * Runs after every test, including failed ones, so the SDK's one login per process never leaks
     * into the next test.
     */
    @After
    public void endSession() throws Exception {
        OperateSdk.getInstance().logout();
        // Without this guard, each test would pay for a process restart even when it never touched
        // the game's config.
        if (configured) {
            DemoHost.server().games.merge(gameKey(), new JSONObject()
                    .put("operate", new JSONObject().put("switch", 0).put("comment_switch", 0)));
            DemoHost.freshProcess();
        }
    }

    /**
     * Starts false in every test, because JUnit builds a new instance per test method; only
     * configure sets it.
     */
    private boolean configured;

    /** The game's config changed on the stand-in; the next start, a new process, fetches it again. */
    private void configure(JSONObject sections) throws Exception {
        DemoHost.server().games.merge(gameKey(), sections);
        // Set before the restart, so the config is still undone if freshProcess throws.
        configured = true;
        DemoHost.freshProcess();
    }

    /** The demo, started and its game protocol agreed to, the SDK's init done. */
    public static DemoHost started() {
        // The argument 0 is passed through as it stands to the account tests' start.
        return AccountJobsTest.started(0);
    }

    /** Signs a real-named adult in through the demo's Login button and the login page. */
    public static void signIn(DemoHost host, String name) throws Exception {
        AccountJobsTest.user(DemoHost.server(), name);
        AccountJobsTest.signIn(host, "Login", name, "secret");
        // Login runs asynchronously, so this polls isLogin with a 5000 timeout instead of checking
        // once.
        assertTrue(host.waitFor(() -> OperateSdk.getInstance().isLogin(), 5000));
    }

    /** The demo's game, as its settings give it by default. */
    static String gameKey() {
        return RuntimeEnvironment.getApplication().getString(cn.m4399.operate.demo.R.string.demo_default_game_key);
    }

    @Test
    public void upgradeFromTheDemoButtonChecksDownloadsAndInstalls() throws Exception {
        host = started();
        host.tap("Upgrade");
        assertTrue(host.waitFor(() -> host.find("Demo upgrade notify item download") != null, 10000));
        // The dialog's found line must carry exactly these values from the server's newest build.
        assertTrue(host.screen().contains("Demo upgrade dialog found: 1.1, 2"));
        host.tap("Demo upgrade notify item download");
        assertTrue(host.waitFor(() -> host.find("Demo upgrade button positive") != null, 10000));

        host.tap("Demo upgrade button positive");
        assertTrue(host.waitFor(() -> host.screen().contains("Demo coupon message send succeeded"), 5000));
        // Polls until the install intent has been recorded, so the get(0) below cannot run on an
        // empty list.
        assertTrue(host.waitFor(() -> !host.outside.isEmpty(), 5000));
        Intent installer = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Only the suffix is checked, since the directory of the downloaded file is not fixed by
        // this test.
        assertTrue(installer.getData().toString().endsWith(".apk"));
    }

    @Test
    public void anUpgradeWhoseFileDoesNotMatchThePublishedMd5IsRefused() throws Exception {
        // The stand-in serves other bytes under the newest build than those its md5 was published for.
        String apk = "/upgrade/" + gameKey() + "-2.apk";
        // The bytes of the second build are kept here so the finally block can write them back
        // under the same path.
        byte[] published = DemoHost.server().video.builds(gameKey()).get(1).apk;
        // A short payload whose md5 cannot equal the one published for this build.
        DemoHost.server().video.putFile(apk, new byte[]{'P', 'K', 0});
        try {
            host = started();
            host.tap("Upgrade");
            assertTrue(host.waitFor(() -> host.find("Demo upgrade notify item download") != null, 10000));
            host.tap("Demo upgrade notify item download");
            assertTrue(host.waitFor(() -> host.toastContains("Demo upgrade label failed dialog tips"), 10000));
            // A refused file must offer no install button and send no install intent.
            assertTrue(host.find("Demo upgrade button positive") == null);
            assertTrue(host.outside.isEmpty());
        } finally {
            DemoHost.server().video.putFile(apk, published);
        }
    }

    @Test
    public void sharePanelListsTheServersChannels() throws Exception {
        host = started();
        signIn(host, "sam");
        // Nothing in the demo opens the panel: it is the SDK's own entry.
        SharePresenter.showShareDialog(host.top());
        assertTrue(host.waitFor(() -> host.find("m4399_ope_id_gv_share_internal") != null, 5000));
        // The first channel's label carries the game key.
        assertNotNull(host.find("Share " + gameKey()));
        assertNotNull(host.find("Game box feed"));
        assertNotNull(host.find("QQ zone"));
    }

    @Test
    public void commentPromptShowsAfterAPlayCycleUntilDeclinedForTheDay() throws Exception {
        configure(new JSONObject().put("operate", new JSONObject().put("switch", 1).put("comment_switch", 1)));
        host = started();
        signIn(host, "cora");
        SolveVo.showAd(host.top());
        host.settle(1000);
        // Moves the device clock 61000 ms ahead, past the play time that triggers the prompt in
        // this test.
        host.pass(61000);
        assertTrue(host.waitFor(() -> host.dialog() instanceof CommentDialog, 5000));
        assertNotNull(host.find("Comment now"));

        // Declined for today: the next login's check starts no countdown.
        host.tap("Not today");
        // The decline closes the dialog at once, with no further wait.
        assertTrue(host.dialog() == null);
        SolveVo.showAd(host.top());
        host.settle(1000);
        host.pass(61000);
        // One more settle gives any late-scheduled prompt a chance to appear before the null
        // check.
        host.settle(1000);
        assertTrue(host.dialog() == null);
    }

    @Test
    public void aCommentConfigWithNeitherSectionShowsNoPrompt() throws Exception {
        configure(new JSONObject().put("operate", new JSONObject().put("switch", 1).put("comment_switch", 1)));
        // The server's prompt config has no auto and no manual section.
        Object old = DemoHost.answer("/api.example/openapiv2/comment.html",
                new JSONObject().put("code", 200).put("message", "ok").put("result", new JSONObject()));
        try {
            host = started();
            PrefStore.saveString("key_comment_not_prompt_times", "");
            PrefStore.saveString("key_comment_experience_again_times", "");
            signIn(host, "nora");
            SolveVo.showAd(host.top());
            host.settle(1000);
            host.pass(2000);
            // On failure, the message lists the toasts actually shown.
            assertTrue(host.toasts() + "", host.waitFor(() -> host.toastContains("Error broken state"), 5000));
            assertTrue(host.screen(), host.dialog() == null);
        } finally {
            // Puts the earlier answer back, even if an assertion above failed.
            DemoHost.putBack("/api.example/openapiv2/comment.html", old);
        }
    }

    @Test
    public void aGameBoxDownloadThroughDownloadManagerReachesDone() throws Exception {
        host = started();
        signIn(host, "dora");
        SharePresenter.showShareDialog(host.top());
        assertTrue(host.waitFor(() -> host.find("Game box feed") != null, 5000));
        // No game box on the device: the panel offers to download it.
        host.tap("Game box feed");
        // Compared by simple name because the dialog class is not imported here.
        assertEquals("DownloadDialog", host.dialog().getClass().getSimpleName());
        host.tap("Download");

        // The system downloads the file and broadcasts that it is complete.
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager system = shadowOf(app.getSystemService(DownloadManager.class));
        // Exactly one request was queued, so the first row of the query below is that download.
        assertEquals(1, system.getRequestCount());
        Cursor row = app.getSystemService(DownloadManager.class).query(new DownloadManager.Query());
        assertTrue(row.moveToFirst());
        long id = row.getLong(row.getColumnIndex(DownloadManager.COLUMN_ID));
        // The projection is looked up by the request's URI, so its status can be read after the
        // broadcast.
        UrlProjection projection = DownloadManagerHelper.getProjection(row.getString(row.getColumnIndex(DownloadManager.COLUMN_URI)));
        ShadowDownloadManager.ShadowRequest request = shadowOf(system.getRequest(id));
        File file = new File(Uri.parse(request.getDestination().toString()).getPath());
        // The || lets an existing directory pass; mkdirs is tried only when it is missing.
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        // Writes the file where the system would have put it.
        Files.write(file.toPath(), new byte[]{'P', 'K'});
        // The status is set before the broadcast, so any query made when the broadcast arrives
        // already sees success.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Lets the broadcast receivers run before the status is read.
        host.settle();
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, projection.getStatus());
    }
}
