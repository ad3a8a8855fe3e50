/*
 * Forwards a click on any view to the held WebDialog's onCloseClicked, for its return buttons.
 */
package cn.m4399.operate.support.app;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final WebDialog dialog;

    DismissClickListener(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.onCloseClicked();
    }
}
