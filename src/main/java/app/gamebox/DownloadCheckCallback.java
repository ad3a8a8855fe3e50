/*
 * Handles a download lookup by checking the download status of the looked-up URL. A running task
 * only gets a toast, and a finished task whose file is still on disk is installed. Every other
 * case opens a DownloadDialog that carries the upgrade flag, activity and trace given to the
 * constructor.
 */
package app.gamebox;

import android.app.Activity;

import app.download.DownloadManagerHelper;
import app.download.UrlProjection;
import app.operate.ActivityHelper;
import app.operate.AppHelper;
import app.res.ResourceIds;

import java.io.File;

final class DownloadCheckCallback extends DownloadManagerHelper {
    final boolean isUpgrade;
    final Activity activity;
    final String trace;

    DownloadCheckCallback(boolean isUpgrade, Activity activity, String trace) {
        this.isUpgrade = isUpgrade;
        this.activity = activity;
        this.trace = trace;
    }

    @Override
    protected void handleProjection(UrlProjection projection) {
        UrlProjection lookedFor = getProjection(projection.getUrl());

        // Is the task running?
        int state = lookedFor.getStatus(isUpgrade);
        // Status 2 stops here with the running toast, so no dialog is opened for a task already in
        // progress.
        if (state == 2) {
            ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_running);
            return;
        }

        // Status 8 alone is not enough to install: the file must also exist, otherwise the dialog
        // is shown again so the app can be downloaded anew.
        if (state == 8) {
            if (new File(projection.getFilePath()).exists()) {
                boolean installed = AppHelper.installApk(projection.getFilePath());
                if (installed) {
                    ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_success);
                } else {
                    ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_open_file);
                }
            } else {
                new DownloadDialog(activity, projection, isUpgrade, trace).show();
            }
        } else {
            new DownloadDialog(activity, projection, isUpgrade, trace).show();
        }
    }
}
