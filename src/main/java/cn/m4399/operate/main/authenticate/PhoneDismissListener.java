/*
 * Delivers the phone dialog's stored result to the step's listener once the dialog is dismissed,
 * whether by the page or by the user.
 */
package cn.m4399.operate.main.authenticate;

import android.content.DialogInterface;

final class PhoneDismissListener implements DialogInterface.OnDismissListener {

    final PhoneAuthDialog dialog;

    PhoneDismissListener(PhoneAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        dialog.listener.onError(dialog.resultState, dialog.resultMessage);
    }
}
