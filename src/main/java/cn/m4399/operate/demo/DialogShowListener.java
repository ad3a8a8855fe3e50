/*
 * Attaches a custom click handler to the positive button once the install prompt is shown. This
 * lets the button's click run applyCoupon without the automatic dismiss that AlertDialog adds to
 * button listeners set through its builder.
 */
package cn.m4399.operate.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import app.res.UpgradeInfo;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    final public UpdateDialogHelper helper;
    final public AlertDialog dialog;
    final public UpgradeInfo info;

    public DialogShowListener(UpdateDialogHelper helper, AlertDialog dialog, UpgradeInfo info) {
        this.helper = helper;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onShow(DialogInterface dlg) {
        // The dialog's buttons exist only after it is shown, which is why this is done in onShow
        // rather than at creation time; the dlg argument is ignored in favour of the stored
        // dialog.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new ConfirmClickListener(helper, button, dialog, info));
    }
}
