/*
 * Tracks downloads started through the platform DownloadManager, keyed by URL, and decides for
 * each request whether to report it, restart it or install its file. A WebView callback or a
 * direct call builds a UrlProjection, and handleProjection picks an action from the status of the
 * projection already registered for that URL, if there is one. UrlProjection.start enqueues the
 * download and adds itself to the shared projections map. A completion receiver, registered when
 * the first download starts, then refreshes the status and file path of every registered
 * projection from DownloadManager queries.
 */
package app.download;

import app.operate.ActivityHelper;
import app.operate.AppHelper;
import app.operate.Logger;
import app.res.ResourceIds;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DownloadManagerHelper implements DownloadListener {

    /**
     * Raw map from URL string to UrlProjection, filled by UrlProjection.start and read here and by
     * the receiver; a second start for the same URL replaces the earlier entry.
     */
    final static LinkedHashMap projections = new LinkedHashMap();

    /**
     * Returns the registered projection if there is one; otherwise it returns a new one that is
     * not added to the map, so its status is 1.
     */
    public static UrlProjection getProjection(String url) {
        UrlProjection project = (UrlProjection) projections.get(url);
        return (project != null) ? project : new UrlProjection(url);
    }

    /**
     * A registered projection is returned unchanged; a new one also gets the default package name,
     * so getStatus can report 0 once that app is installed.
     */
    public static UrlProjection getProjectionWithPkg(String url) {
        UrlProjection project = (UrlProjection) projections.get(url);
        if (project != null) {
            return project;
        }
        project = new UrlProjection(url);
        project.useDefaultPackage();
        return project;
    }

    /**
     * Registers on the application context so the receiver stays registered beyond any activity;
     * each call adds another receiver, which UrlProjection.start limits by calling this only while
     * the map is empty.
     */
    public static void register(Context context) {
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
        IntentFilter filter = new IntentFilter(DownloadManager
                .ACTION_DOWNLOAD_COMPLETE);
        context.getApplicationContext().registerReceiver(receiver, filter);
    }

    protected void handleProjection(UrlProjection projection) {
        // Status comes from the registered projection for the URL, while the file check and any
        // restart use the projection passed in. E.g. a registered download with status 2 only
        // shows the running toast, and an unknown URL gives 1 and falls to default, which starts
        // it.
        UrlProjection pro = getProjection(projection.url);
        int status = pro.getStatus();
        // 0: already installed, 2: running, 8: downloaded
        switch (status) {
            case 0:
                ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_install_already);
                break;
            case 2:
                ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_running);
                break;
            // DownloadManager reported success; if the file at the passed projection's path is
            // gone it is downloaded again, otherwise installApk's boolean picks the success toast
            // or the open-file toast.
            case 8:
                File apkFile = new File(projection.filePath);
                if (!apkFile.exists()) {
                    ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_pending);
                    projection.start();
                } else {
                    if (AppHelper.installApk(projection.filePath)) {
                        ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_success);
                    } else {
                        ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_open_file);
                    }
                }
                break;
            default:
                projection.start();
                ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_pending);
                break;
        }
    }

    public void startDownload(String url) {
        UrlProjection pro = new UrlProjection(url);
        handleProjection(pro);
    }

    public final void startDownloadWithPkg(String url) {
        UrlProjection pro = new UrlProjection(url);
        pro.useDefaultPackage();
        handleProjection(pro);
    }

    /**
     * WebView download hook; only the URL is used, so user agent, disposition, MIME type and
     * length play no part.
     */
    @Override
    public final void onDownloadStart(String url, String userAgent,
                                      String contentDisposition, String mimetype, long contentLength) {
        startDownload(url);
    }

    private static final class DownloadCompleteReceiver extends BroadcastReceiver {

        DownloadCompleteReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Set<Map.Entry<String, UrlProjection>> entrySet = projections.entrySet();
            for (Map.Entry<String, UrlProjection> entry : entrySet) {
                UrlProjection p = entry.getValue();
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(p.requestId);
                Cursor cursor = manager.query(query);
                if (cursor.moveToFirst()) {
                    p.status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    String filePath = null;
                    // Above API 23 the path is taken from the local URI column, since
                    // COLUMN_LOCAL_FILENAME is deprecated from API 24; a null URI leaves the
                    // earlier path in place.
                    if (Build.VERSION.SDK_INT > 23) {
                        String localUri = cursor.getString(cursor.getColumnIndex
                                (DownloadManager.COLUMN_LOCAL_URI));
                        if (localUri != null)
                            filePath = Uri.parse(localUri).getPath();
                    } else {
                        filePath = cursor.getString(cursor.getColumnIndex
                                (DownloadManager.COLUMN_LOCAL_FILENAME));
                    }
                    if (filePath != null) {
                        p.filePath = filePath;
                        // The name is the text after the last '/', e.g. /x/dl/game.apk gives
                        // game.apk.
                        p.fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
                    }
                    Logger.debugFormat("Receive download completed: %s", p);
                }
                cursor.close();
            }
        }
    }
}
