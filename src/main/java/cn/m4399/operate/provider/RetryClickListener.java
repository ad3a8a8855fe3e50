/*
 * Retry handler for the network-error dialog. Once the protocol check passes, it reruns init on
 * the same InitManager, and the dialog stays up until a retry succeeds.
 */
package cn.m4399.operate.provider;

import android.app.Activity;
import android.content.DialogInterface;

import app.operate.Result;
import app.operate.ResultCallback;
import app.protocol.ProtocolCheck;

final class RetryClickListener implements DialogInterface.OnClickListener {

    private final InitManager fufeiConfig;
    private final Activity activity;
    private final ResultCallback callback;

    RetryClickListener(Activity activity, InitManager fufeiConfig,
                       ResultCallback callback) {
        this.fufeiConfig = fufeiConfig;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // 重新初始化，成功后关闭对话框
        ProtocolCheck.checkProtocol(new ResultCallback<Void>() {
            @Override
            public void onResult(Result<Void> result) {
                // A failed protocol check ends here: the callback is not called and the dialog
                // stays up, so the user can tap retry again.
                if (result.isSuccess()) {
                    InitManager.startInit(activity, fufeiConfig,
                            new ResultCallback<ConfigModel>() {
                                @Override
                                public void onResult(Result<ConfigModel> result) {
                                    if (result.isSuccess()) {
                                        dialog.dismiss();
                                    }
                                    // Every init result, success or failure, reaches the original
                                    // callback, so after a failed retry the caller receives that
                                    // retry's failure while the dialog is still showing.
                                    callback.onResult(result);
                                }
                            });
                }
            }
        });
    }
}
