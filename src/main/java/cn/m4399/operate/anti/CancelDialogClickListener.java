/*
 * Cancels the manual-check dialog on click. Cancelling fires the dialog's cancel listener and then
 * dismisses it.
 */
package cn.m4399.operate.anti;

import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener {
    final ManualCheckDialog dialog;

    CancelDialogClickListener(ManualCheckDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
