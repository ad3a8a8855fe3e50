/*
 * Confirm-button handler that dismisses the dialog, logs out through AccountFlow, then closes the
 * user center for the owner activity of the dialog reached through holder.
 */
package pelnoto;

import android.content.DialogInterface;

import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.extension.index.NotchHelper;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final AccountDialog.Panel.ConfirmAction holder;

    ConfirmClickListener(AccountDialog.Panel.ConfirmAction holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AccountFlow.logout(true);
        NotchHelper.closeUserCenter(holder.outer.dialog.getOwnerActivity());
    }
}
