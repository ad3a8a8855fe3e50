/*
 * Represents one DownloadManager download keyed by its URL and holds the request id, status,
 * target file and an optional package name. The constructor derives the file name and path from
 * the URL. start enqueues the request, or hands the URL to a viewer intent when that is not
 * possible, and registers the object in DownloadManagerHelper.projections. The completion receiver
 * later overwrites its status and file path. getStatus adds an installed-package check and a
 * missing-file check on top of the stored status.
 */
package app.download;

import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.res.ResourceIds;
import app.store2.FileUtils;
import cn.m4399.operate.support.network.RequestHeaders;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public final class UrlProjection {
    final String url;
    /**
     * Starts at 1, DownloadManager's pending value; start sets 2 (running), and the receiver
     * copies COLUMN_STATUS, e.g. 8 on success.
     */
    int status = 1;
    /**
     * -1 when the URL went to a viewer intent instead of DownloadManager.
     */
    long requestId;
    String filePath;
    String fileName;
    String pkgName;

    UrlProjection(String url) {
        this.url = url;
        // Everything after the last '/' becomes the name, query text included; a URL with no '/'
        // gives -1 + 1 = 0 and so the whole URL.
        fileName = url.substring(url.lastIndexOf('/') + 1);
        filePath = SdkContext.getOptions().getDownloadDir() + File.separator + fileName;
    }

    private static void openWithIntent(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkContext.getContext().startActivity(i);
    }

    public final void start() {
        String url = this.url;
        // If the download directory cannot be ensured, the URL is opened with a viewer intent
        // instead.
        if (FileUtils.ensureDirectoryPath(SdkContext.getOptions().getDownloadDir())) {
            String fileName = this.fileName;
            DownloadManager manager = (DownloadManager) SdkContext.getContext()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The file goes under the app's external files directory, in the subfolder named by
            // downloadDirName.
            request.setDestinationInExternalFilesDir(SdkContext.getContext(),
                    File.separator + SdkContext.getOptions().downloadDirName + File.separator,
                    fileName);
            request.setDescription(ResourceUtils.getString(ResourceIds.m4399_download_message_download_dir));
            request.addRequestHeader("User-Agent", RequestHeaders.getUserAgent());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
            request.setVisibleInDownloadsUi(true);
            try {
                if (manager != null) {
                    // The receiver that marks downloads done is registered with the first one.
                    if (DownloadManagerHelper.projections.isEmpty()) {
                        DownloadManagerHelper.register(SdkContext.getContext());
                    }
                    requestId = manager.enqueue(request);
                } else {
                    // use system intent
                    Logger.debug("DownloadManager invalid, use system intent instead");
                    openWithIntent(url);
                    requestId = -1L;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.debug("Downloading by DownloadManager failed, use system intent instead");
                openWithIntent(url);
                requestId = -1L;
            }
        } else {
            // use system intent
            openWithIntent(url);
            requestId = -1L;
        }

        // Every path, the intent fallbacks included, marks the projection running and stores it,
        // so a later handleProjection for this URL shows the running toast until the receiver
        // updates the status.
        status = 2;
        DownloadManagerHelper.projections.put(url, this);
        Logger.debugFormat("Download start: %s, %s, %s", url, requestId, fileName);
    }

    public final String getFilePath() {
        return filePath;
    }

    /**
     * Sets a fixed package name so getStatus reports 0 once that app is installed.
     */
    public final void useDefaultPackage() {
        pkgName = "com.m4399.gamecenter";
    }

    // 0 when the package is installed; a finished download (8) whose file is gone counts as 1
    public final int getStatus() {
        // The package check needs a package name, which useDefaultPackage sets.
        if (!TextUtils.isEmpty(pkgName) && AppHelper.getPackageInfo(pkgName) != null) {
            return 0;
        }
        if (status == 8 &&
                (filePath == null || !new File(filePath).exists())) {
            return 1;
        }
        return status;
    }

    public final int getStatus(boolean override) {
        // Passing true skips the installed-package check, so only the stored status and the
        // missing-file rule apply.
        if (!override && !TextUtils.isEmpty(pkgName) && AppHelper.getPackageInfo(pkgName) != null) {
            return 0;
        }
        if (status == 8 &&
                (filePath == null || !new File(filePath).exists())) {
            return 1;
        }
        return status;
    }

    public final String getUrl() {
        return url;
    }

    @Override
    public final String toString() {
        return "UrlProjection{url='" + url +
                "', requestId=" + requestId +
                ", filepath='" + filePath +
                "', pkgName='" + pkgName +
                "', status=" + status +
                '}';
    }
}
