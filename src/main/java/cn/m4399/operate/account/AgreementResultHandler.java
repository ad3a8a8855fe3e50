/*
 * Receives the fetched AgreementInfo and decides what happens before login. On success it shows
 * AgreementDialog. Agreement there continues into AccountFlow.loginWithCallback. A result with
 * code 5 exits the process from the current activity. Any other refusal reaches the outer callback
 * as a failed Result with code 24. A failed fetch whose code is 200 goes straight to login, and
 * every other failed fetch is reported with code 24.
 */
package cn.m4399.operate.account;

import android.app.Activity;

import cn.m4399.operate.provider.OperateSdk;
import app.operate.AppHelper;
import app.operate.Result;
import app.operate.ResultCallback;

final class AgreementResultHandler implements ResultCallback<AgreementInfo> {
    final Activity activity;
    final int requestCode;
    final ResultCallback callback;

    AgreementResultHandler(Activity activity, ResultCallback callback) {
        this.activity = activity;
        // Fixed at 10 for every instance and passed to both login calls below.
        this.requestCode = 10;
        this.callback = callback;
    }

    @Override
    public void onResult(Result<AgreementInfo> result) {
        if (result.isSuccess()) {
            new AgreementDialog(activity, result.getData(), new ResultCallback<Void>() {
                @Override
                public void onResult(Result<Void> result) {
                    if (result.isSuccess()) {
                        AccountFlow.loginWithCallback(activity, requestCode, callback);
                    } else {
                        if (result.getCode() == 5) {
                            // Quit the game when the user chose to leave.
                            AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
                        } else {
                            callback.onResult(new Result(result.getMessage(),
                                    false,
                                    24));
                        }
                    }
                }
            }).show();
        } else {
            if (result.getCode() == 200) {
                AccountFlow.loginWithCallback(activity, requestCode, callback);
            } else {
                callback.onResult(new Result(result.getMessage(),
                        false,
                        24));
            }
        }
    }
}
