/*
 * Bridges the agreement fetch to the UI: success shows the agreement dialog, while failure reports
 * success only for code 200, which lets login go on without a dialog.
 */
package cn.m4399.operate.account;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;

final class AgreementCallback implements ResultCallback<AgreementManager.AgreementInfo> {
    final Activity activity;
    final ResultCallback callback;

    AgreementCallback(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onResult(Result<AgreementManager.AgreementInfo> result) {
        if (result.isSuccess()) {
            new AgreementManager.AgreementDialog(activity, result.getData(), callback).show();
        } else {
            callback.onResult(result.getCode() == 200 ? Result.SUCCESS : Result.FAILED);
        }
    }
}
