/*
 * Closes the clicked message dialog, then finishes the activity that owns the given SMS verify
 * dialog, ending the screen the verification was shown over.
 */
package cn.m4399.operate.account.verify;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and finishes the owner activity.
 */
final class FinishClickListener implements DialogInterface.OnClickListener {
    final SmsVerifyDialog dialog;

    FinishClickListener(SmsVerifyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        dialog.getOwnerActivity().finish();
    }
}
