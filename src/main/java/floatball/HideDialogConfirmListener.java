/*
 * Handles the hide dialog's hide button: it marks the ball hidden, clears the showing flag, hides
 * for ASSIST_HIDE_DIALOG, dismisses the dialog, reports event 158 and shows a toast.
 */
package floatball;

import android.content.DialogInterface;

import cn.m4399.operate.provider.OperateSdk;
import app.store2.PrefStore;
import app.res.ResourceIds;
import event.ClickEventTracker;
import app.operate.ActivityHelper;

final class HideDialogConfirmListener implements DialogInterface.OnClickListener {
    HideDialogConfirmListener() {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        FabHideDialog.hidden = true;
        FabHideDialog.dialogShowing = false;
        OperateSdk.getInstance().getSessionCheck().hideFor(FabController.FabTrigger.ASSIST_HIDE_DIALOG);
        dialog.dismiss();
        ClickEventTracker.reportEventId(158);
        // With the start-game preference set, the next-startup toast is shown and event 157 is
        // also reported; otherwise the flip-device toast is shown.
        if (FabHideDialog.isStartGameHide()) {
            ActivityHelper.showToastRes(ResourceIds.m4399_ope_fab_hide_display_next_startup);
            ClickEventTracker.reportEventId(157);
        } else {
            ActivityHelper.showToastRes(ResourceIds.m4399_ope_fab_hide_flip_device_redisplay);
        }
        if (PrefStore.getBooleanValue("key_FAB_REMINDER", false)) {
            ClickEventTracker.reportEventId(160);
        }
    }
}
