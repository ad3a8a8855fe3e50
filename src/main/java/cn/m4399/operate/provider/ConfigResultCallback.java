/*
 * Handles the result of the config request and decides what the caller sees. On success it stores
 * the ConfigModel on the shared InitManager and passes the result on. A connection error shows a
 * network dialog with retry and quit, and any other failure shows the server message with only a
 * quit button. Failures reach the caller only when the user taps a dialog button, through the
 * listeners.
 */
package cn.m4399.operate.provider;

import android.app.Activity;

import app.nav.NetworkErrorDialog;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.PaySdk;
import app.res.ResourceIds;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;

/**
 * 处理配置请求结果，失败时弹出重试或退出对话框。
 */
final class ConfigResultCallback implements ResultCallback<ConfigModel> {
    private final InitManager fufeiConfig;
    private final ResultCallback callback;
    private final Activity activity;

    ConfigResultCallback(Activity activity, InitManager fufeiConfig, ResultCallback callback) {
        this.fufeiConfig = fufeiConfig;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onResult(final Result<ConfigModel> result) {
        if (result.isSuccess()) {
            // 保存初始化配置
            fufeiConfig.config = result.getData();
            callback.onResult(result);
        } else if (result.isConnectError()) {
            final AbsDialog.DialogParams params = new AbsDialog.DialogParams();
            params.setNegativeButton(ResourceIds.m4399_ope_retry,
                    new RetryClickListener(activity, fufeiConfig, callback));
            PaySdk.getInstance().getConfig();
            params.setPositiveButton(
                    ResourceIds.m4399_ope_quit_game,
                    new ConfirmClickListener(callback, result));
            new NetworkErrorDialog(activity, params).show();
        } else {
            final AbsDialog.DialogParams params = new AbsDialog.DialogParams();
            params.setMessage(result.getMessage());
            params.setNegativeButton(
                    ResourceIds.m4399_ope_quit_game,
                    new DismissClickListener(callback, result));
            new MessageDialog(activity, params).show();
        }
    }
}
