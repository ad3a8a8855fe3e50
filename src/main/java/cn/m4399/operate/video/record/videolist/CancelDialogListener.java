/*
 * Dialog button handler that only closes the dialog; the delete prompt uses it for cancel.
 */
package cn.m4399.operate.video.record.videolist;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
