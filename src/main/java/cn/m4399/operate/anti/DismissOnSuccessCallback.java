/*
 * Dismisses the manual-check dialog on every result, without checking success; it is used as the
 * SDK init callback.
 */
package cn.m4399.operate.anti;

import app.operate.Result;
import app.operate.ResultCallback;

final class DismissOnSuccessCallback implements ResultCallback<Void> {
    final ManualCheckDialog dialog;

    DismissOnSuccessCallback(ManualCheckDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResult(Result<Void> result) {
        dialog.dismiss();
    }
}
