/*
 * Handles the hide dialog's cancel button: it clears both static flags of FabHideDialog, shows the
 * ball again for ASSIST_HIDE_DIALOG, dismisses the dialog and reports event 159.
 */
package floatball;

import android.content.DialogInterface;

import cn.m4399.operate.provider.OperateSdk;
import app.store2.PrefStore;
import event.ClickEventTracker;

final class HideDialogCancelListener implements DialogInterface.OnClickListener {
    HideDialogCancelListener() {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        FabHideDialog.hidden = false;
        FabHideDialog.dialogShowing = false;
        OperateSdk.getInstance().getSessionCheck().showFor(FabController.FabTrigger.ASSIST_HIDE_DIALOG);
        dialog.dismiss();
        ClickEventTracker.reportEventId(159);
        // Event 160 is reported only while the no-reminder preference is set.
        if (PrefStore.getBooleanValue("key_FAB_REMINDER", false)) {
            ClickEventTracker.reportEventId(160);
        }
    }
}
