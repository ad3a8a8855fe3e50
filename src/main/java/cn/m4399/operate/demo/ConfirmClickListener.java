/*
 * Handles clicks on the confirm button of the install prompt. Each click goes to
 * UpdateDialogHelper.applyCoupon with the helper, button, dialog and upgrade info captured when
 * the dialog was shown, so the click does not close the dialog by itself.
 */
package cn.m4399.operate.demo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import app.res.UpgradeInfo;

public final class ConfirmClickListener implements View.OnClickListener {
    public final UpdateDialogHelper helper;
    public final Button button;
    public final AlertDialog dialog;
    public final UpgradeInfo info;

    public ConfirmClickListener(UpdateDialogHelper helper, Button button, AlertDialog dialog,
                         UpgradeInfo info) {
        this.helper = helper;
        this.button = button;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored; the stored button is passed instead, and applyCoupon
        // disables it until CouponVerifyCallback enables it again.
        UpdateDialogHelper.applyCoupon(helper, button, dialog, info);
    }
}
