/*
 * Callback for the install step started from the install prompt's confirm button; it updates that
 * prompt's message and button.
 */
package cn.m4399.operate.demo.flavor;

import android.app.AlertDialog;
import android.widget.Button;

import util.HashUtils;
import cn.m4399.operate.demo.R;

final class UpgradeCheckCallback extends HashUtils<Void> {
    final AlertDialog dialog;
    final Button button;
    final UpgradeDialogs helper;

    UpgradeCheckCallback(UpgradeDialogs helper, AlertDialog dialog, Button actionButton) {
        this.helper = helper;
        this.dialog = dialog;
        this.button = actionButton;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish(int status, String message, Void result) {
        // Any finish status just replaces the prompt text with the reported message; the button is
        // left as it is.
        dialog.setMessage(message);
    }

    @Override
    public void onProgress(long... progress) {
        // A first progress value of 5 shows a hint and re-enables the button that confirmUpgrade
        // disabled, so it can be pressed again; other values change nothing.
        if (progress[0] == 5) {
            dialog.setMessage(helper.getString(R.string.m4399_demo_upgrade_enable_ea2_hint));
            button.setEnabled(true);
        }
    }
}
