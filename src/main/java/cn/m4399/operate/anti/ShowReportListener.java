/*
 * Hides the session check for the FV trigger each time the dialog it is attached to is shown.
 * showPopup attaches it.
 */
package cn.m4399.operate.anti;

import android.content.DialogInterface;
import cn.m4399.operate.provider.OperateSdk;
import floatball.FabController;

final class ShowReportListener implements DialogInterface.OnShowListener {

    @Override
    public void onShow(DialogInterface dialog) {
        OperateSdk.getInstance().getSessionCheck().hideFor(FabController.FabTrigger.FV);
    }
}
