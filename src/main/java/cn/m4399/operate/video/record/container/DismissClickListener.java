/*
 * Dialog button handler that dismisses the dialog it belongs to and does nothing else.
 */
package cn.m4399.operate.video.record.container;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
