package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;

import app.operate.SdkContext;
import app.res.ResourceIds;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * V8: a download handed to the system's DownloadManager is marked done when the system reports it
 * complete, and the next start of the same url installs the file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Test
    public void aDownloadReachesDoneAndTheNextStartInstallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkContext.Options options = new SdkContext.Options(app);
        options.sdkName = "operate";
        options.authority = "operate";
        SdkContext.init(options);

        String url = "https://dl.example/games/box-2.apk";
        DownloadManagerHelper helper = new DownloadManagerHelper();
        helper.startDownload(url);
        assertEquals(app.getString(ResourceIds.m4399_download_toast_pending), ShadowToast.getTextOfLatestToast());
        assertEquals(2, DownloadManagerHelper.getProjection(url).getStatus());

        // The system downloads the file and broadcasts that it is complete.
        DownloadManager manager = app.getSystemService(DownloadManager.class);
        ShadowDownloadManager system = shadowOf(manager);
        assertEquals(1, system.getRequestCount());
        DownloadManager.Request request = system.getRequest(DownloadManagerHelper.getProjection(url).requestId);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        File file = new File(Uri.parse(shadowRequest.getDestination().toString()).getPath());
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'P', 'K'});
        }
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, DownloadManagerHelper.getProjection(url).getStatus());

        helper.startDownload(url);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(app.getString(ResourceIds.m4399_download_toast_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, system.getRequestCount());
    }
}
