package cn.m4399.operate.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.ffmpeg.FfmpegManager;
import app.operate.Result;
import video.share.VideoRecord;
import video.share.VideoRecordStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.m4399.operate.main.OperateJobsTest;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.video.edit.ui.VideoEditSeekBarView;
import cn.m4399.operate.video.record.container.RecordManager;
import cn.m4399.operate.video.record.container.RecordService;
import cn.m4399.operate.video.record.sus.SuspensionController;
import host.DemoHost;

/**
 * V1-V4 from the demo's start: screen recording from the user centre, my videos and drafts, the
 * video editor with its share dialog, and the ffmpeg library it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    private DemoHost host;

    /** The next test starts as a new device would: no user, no recording under way or kept. */
    @After
    public void endSession() {
        OperateSdk.getInstance().logout();
        RecordManager.getInstance().markFinished();
        VideoRecordStore store = RecordManager.getInstance().fileStore;
        for (VideoRecord record : store.getVideoRecords()) {
            store.deleteRecord(record, true);
        }
    }

    /** The demo started, a user signed in, the user centre open and its record entry tapped. */
    private void openRecordMenu(String name) throws Exception {
        host = OperateJobsTest.started();
        OperateJobsTest.signIn(host, name);
        host.tap("User center");
        assertTrue(host.waitFor(() -> host.web() != null, 5000));
        host.js("opeNativeApi.screenRecordAct");
    }

    @Test
    public void recordingStartsFromTheMenuWithTheDevicesProjection() throws Exception {
        openRecordMenu("rita");
        assertEquals("RecordHelpDialog", host.dialog().getClass().getSimpleName());
        host.tap("Got it");
        assertNotNull(host.find("My videos"));
        host.tap("Record");

        // The permission intro, then the system's prompts (microphone, screen capture), which the
        // user allows: the recording service gets the projection, and once the game is back the
        // recording runs under the floating button.
        assertNotNull(host.find("Turn on screen recording"));
        host.tap("Got it");
        assertTrue(host.waitFor(() -> host.services.service(RecordService.class) != null, 5000));
        assertTrue(host.waitFor(() -> RecordManager.getInstance().getState() == 4, 5000));
        assertTrue(SuspensionController.getInstance().isShowing());

        // Two seconds on, the floating button is tapped: the recording stops and is kept.
        host.settle(2000);
        View button = ReflectionHelpers.getField(SuspensionController.getInstance(), "suspensionView");
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        host.settle();
        assertTrue(host.screen().contains("Recorded 00:0"));
        assertTrue(host.services.service(RecordService.class) == null);
    }

    @Test
    public void myVideosAndDraftsOpenFromTheMenu() throws Exception {
        openRecordMenu("mia");
        host.tap("Got it");
        host.tap("My videos");
        assertEquals("MyVideoFragment", ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()
                .get(0).getClass().getSimpleName());
        assertTrue(host.screen().contains("No videos yet"));
        host.top().findViewById(app.res.IdRes.m4399_record_id_nav_tv_drafts).performClick();
        host.settle();
        assertEquals("DraftsFragment", ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()
                .get(0).getClass().getSimpleName());
        assertTrue(host.screen().contains("No videos yet"));
    }

    @Test
    public void aFinishedRecordingIsListedInMyVideosAndDeleted() throws Exception {
        openRecordMenu("lia");
        host.tap("Got it");
        // A finished recording: its file where the recorder saves, its length as the device reads
        // it, then the record the save makes of it.
        VideoRecordStore store = RecordManager.getInstance().fileStore;
        String path = store.createVideoFile(true);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        store.generateThumbnail(0, path);
        assertTrue(host.waitFor(() -> store.getVideoRecords().length == 1, 5000));

        host.tap("My videos");
        host.tap("Edit");
        host.tap("00:03");
        host.tap("Delete (1)");
        host.tap("Delete");
        assertTrue(host.screen().contains("No videos yet"));
        assertFalse(new File(path).exists());
        assertEquals(0, store.getVideoRecords().length);
    }

    @Test
    public void aVideoOpensInTheEditorFromMyVideosAndItsTrimIsShared() throws Exception {
        openRecordMenu("ivy");
        host.tap("Got it");
        DemoHost.storeFfmpeg(null);
        // A finished 4 s recording, as the device's player and retriever read it.
        VideoRecordStore store = RecordManager.getInstance().fileStore;
        String path = store.createVideoFile(true);
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=4:size=160x120:rate=10", "-pix_fmt", "yuv420p", "-y", path)
                .inheritIO().start().waitFor());
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(160, 120, Bitmap.Config.RGB_565));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
        store.generateThumbnail(0, path);
        assertTrue(host.waitFor(() -> store.getVideoRecords().length == 1, 5000));

        host.tap("My videos");
        host.tap("00:04");
        // The device gives the player its surface once the editor shows; the player then reads the length.
        assertTrue(host.waitFor(() -> host.find("m4399_ope_id_sb_seek_bar") != null
                && ((VideoEditSeekBarView) host.find("m4399_ope_id_sb_seek_bar")).getEndTime() > 0, 5000));
        VideoEditSeekBarView seekBar = (VideoEditSeekBarView) host.find("m4399_ope_id_sb_seek_bar");
        assertEquals(4000, seekBar.getEndTime() - seekBar.getStartTime(), 50);

        // The start handle dragged past the end: the range keeps one second.
        View start = host.find("m4399_ope_id_fl_slider_start");
        long now = SystemClock.uptimeMillis();
        start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5000, 0, 0));
        start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5000, 0, 0));
        host.settle();
        assertEquals(1000, seekBar.getEndTime() - seekBar.getStartTime(), 50);

        // Published: the kept second is cut through the ffmpeg library and offered for sharing.
        host.tap("Publish");
        assertTrue(host.waitFor(() -> host.screen().contains("Share video"), 20000));
        File[] trimmed = new File(path).getParentFile().listFiles((dir, name) -> name.endsWith(".mp4")
                && !name.equals(new File(path).getName()));
        assertEquals(1, trimmed.length);
        assertEquals(1.0, seconds(trimmed[0]), 0.3);
    }

    @Test
    public void theStoredFfmpegLibraryLoadsAndABadMd5IsRefused() throws Exception {
        host = OperateJobsTest.started();
        OperateJobsTest.signIn(host, "fay");
        AtomicReference<Result<?>> result = new AtomicReference<>();

        DemoHost.storeFfmpeg("0123456789abcdef0123456789abcdef");
        new FfmpegManager(host.top()).observeState(result::set, false);
        assertTrue(host.waitFor(() -> result.get() != null || host.dialog() != null, 5000));
        assertTrue(host.screen().contains("Loading failed"));
        assertTrue(result.get() == null);
        host.back();

        result.set(null);
        DemoHost.storeFfmpeg(null);
        new FfmpegManager(host.top()).observeState(result::set, false);
        assertTrue(host.waitFor(() -> result.get() != null, 5000));
        assertTrue(result.get().isSuccess());
    }

    /** Seconds of the video, as the host's ffprobe reads them. */
    private static double seconds(File video) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", video.getPath()).start();
        String out = new java.util.Scanner(probe.getInputStream(), "UTF-8").useDelimiter("\\A").next().trim();
        probe.waitFor();
        return Double.parseDouble(out);
    }
}
