/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package cn.m4399.operate.extension.ics;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
