/*
 * Dismisses both the real-name dialog and its parent anti dialog on any result. The result's
 * success flag is not consulted.
 */
package cn.m4399.operate.anti;

import app.operate.Result;
import app.operate.ResultCallback;

final class CloseBothOnSuccess implements ResultCallback<Void> {
    final RealNameAuthDialog owner;
    final AntiDialog parentDialog;

    CloseBothOnSuccess(RealNameAuthDialog owner, AntiDialog parentDialog) {
        this.owner = owner;
        this.parentDialog = parentDialog;
    }

    @Override
    public final void onResult(Result<Void> result) {
        owner.dismiss();
        parentDialog.dismiss();
    }
}
