/*
 * Shows the anti dialog again when the dialog it is attached to is cancelled.
 */
package cn.m4399.operate.anti;

import android.content.DialogInterface;

final class ReshowOnCancelListener implements DialogInterface.OnCancelListener {
    final AntiDialog dialog;

    ReshowOnCancelListener(AntiDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // A failing show, for example after the activity has finished, is only logged.
        try {
            this.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
