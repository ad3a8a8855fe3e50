/*
 * Main button handler for AndDialog: runs the main button's first link and hands the step's result
 * to a FirstStepResultListener.
 */
package cn.m4399.operate.main.authenticate;

import android.view.View;

final class FirstStepClickListener implements View.OnClickListener {

    final AndDialog dialog;

    FirstStepClickListener(AndDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.runFirstStep(dialog.config.mainButton.firstLink, new FirstStepResultListener(this));
    }
}
