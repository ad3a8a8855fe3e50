/*
 * Handles the confirm button of the download dialog: it dismisses the dialog and, when a
 * projection exists, starts the download and shows the running toast. It then always sends the
 * stored trace, with event 198 when isRemote is true and 196 otherwise.
 */
package app.gamebox;

import android.content.DialogInterface;

import app.download.UrlProjection;
import app.operate.ActivityHelper;
import app.res.ResourceIds;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
    final UrlProjection projection;
    final boolean isRemote;
    final String trace;

    DialogConfirmListener(UrlProjection proj, boolean isRemoteCall, String trace) {
        this.projection = proj;
        this.isRemote = isRemoteCall;
        this.trace = trace;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (projection != null) {
            projection.start();
            ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_running);
        }

        int event = isRemote ? 198 : 196;
        DownloadDialog.sendTrace(event, trace);
    }
}
