/*
 * Routes the close icon's click to the dialog's onDeny, so each subclass decides which result code
 * closing reports.
 */
package cn.m4399.operate.main.authenticate;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final LogicDialog dialog;

    CloseClickListener(LogicDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.onDeny();
    }
}
