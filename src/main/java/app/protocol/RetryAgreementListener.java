/*
 * Retry button of the network-error dialog. It goes through ProtocolCheck's rate limit and, on
 * SUCCESS, fetches the protocol again, passing this dialog so it closes once that fetch succeeds.
 * On FAILED the dialog stays open and a too-frequent toast is shown.
 */
package app.protocol;

import android.app.Activity;
import android.content.DialogInterface;

import app.operate.Result;
import app.operate.ResultCallback;
import app.res.OperateConfig;

final class RetryAgreementListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final OperateConfig config;

    RetryAgreementListener(Activity activity, OperateConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        ProtocolCheck.checkProtocol(new ResultCallback<Void>() {
            @Override
            public void onResult(Result<Void> result) {
                if (result.isSuccess()) {
                    // 重新获取协议
                    ProtocolFlow.fetchAndShowProtocol(activity, config, ProtocolFlow.callback, dialog);
                }
            }
        });
    }
}
