/*
 * Passed alongside AccountSwitchCallback to the account-switch login; on success it shows the
 * session check's FV trigger again, on failure it does nothing.
 */
package app.popup;

import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.provider.OperateSdk;
import floatball.FabController;

final class UserRefreshCallback implements ResultCallback<Void> {
    @Override
    public final void onResult(Result<Void> result) {
        if (result.isSuccess()) {
            OperateSdk.getInstance().getSessionCheck().showFor(FabController.FabTrigger.FV);
        }
    }
}
