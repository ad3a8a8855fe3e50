/*
 * Triggers the session check's FV display on a successful result and ignores failures.
 */
package cn.m4399.operate.anti;

import cn.m4399.operate.provider.OperateSdk;
import floatball.FabController;
import app.operate.Result;
import app.operate.ResultCallback;

final class StatReportCallback implements ResultCallback<Void> {
    @Override
    public final void onResult(Result<Void> result) {
        if (result.isSuccess()) {
            OperateSdk.getInstance().getSessionCheck().showFor(FabController.FabTrigger.FV);
        }
    }
}
