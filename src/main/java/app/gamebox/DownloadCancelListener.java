/*
 * Dialog click handler that closes the dialog, then reports click code 197 with the source string
 * through DownloadDialog.sendTrace.
 */
package app.gamebox;

import android.content.DialogInterface;

final class DownloadCancelListener implements android.content.DialogInterface.OnClickListener {
    final String source;

    DownloadCancelListener(String source) {
        this.source = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        DownloadDialog.sendTrace(197, source);
    }
}
