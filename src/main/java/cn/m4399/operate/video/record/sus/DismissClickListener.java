/*
 * Dialog button listener that only dismisses the dialog it was clicked in, whichever button.
 */
package cn.m4399.operate.video.record.sus;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
