/*
 * Loads the authentication config for the current user and either shows the matching dialog or
 * reports a result straight to the caller. requestAuth short-circuits accounts that already
 * skipped. Otherwise it posts the device parameters plus the user state and passes the parsed
 * config to showAuthDialog. showAuthDialog wraps the caller's listener in a ResultForwarder, so a
 * dialog's result can trigger a fresh request.
 */
package cn.m4399.operate.main.authenticate;

import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.OperateErrorListener;
import app.res.ResourceIds;

import android.app.Activity;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.support.app.MessageDialog;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.network.Request;

import java.util.AbstractMap;
import java.util.HashSet;

public final class AuthFlowLoader {
    // 已跳过认证的账号 state 集合
    static final HashSet<String> skippedStates = new HashSet<>();

    public final void requestAuth(final Activity activity, final OperateErrorListener listener) {
        String state = OperateSdk.getInstance().getUser().state;
        // An account that pressed skip earlier, while this class stays loaded, gets code 53 at
        // once, with no request and no dialog.
        if (skippedStates.contains(state)) {
            listener.onError(53,
                    ResourceUtils.getString(ResourceIds.m4399_ope_auth_logic_skip));
            return;
        }

        final ProgressDialog2 progress = ProgressDialog2.show(activity,
                ResourceIds.m4399_ope_loading);
        Request request = Request.post();
        request.setUrl("https://api.example/openapiv2/flex-index.html");
        AbstractMap params = OperateSdk.getInstance().getDeviceParams();
        params.put("state", OperateSdk.getInstance().getUser().state);
        request.addBodyParams(params);
        request.enqueueAs(AuthConfig.class, new ResultCallback<AuthConfig>() {

                    @Override
                    public void onResult(Result<AuthConfig> result) {
                        // The progress dialog is dismissed before either branch, so it never stays
                        // up behind a dialog or an error.
                        progress.dismiss();
                        if (result.isSuccess()) {
                            AuthConfig data = result.getData();
                            AuthFlowLoader.showAuthDialog(activity, listener, AuthFlowLoader.this, data);
                        } else {
                            // Failed requests report 57 with the result's own message.
                            listener.onError(57,
                                    result.getMessage());
                        }
                    }
                });
    }

    /**
     * 按配置的按钮类型映射到对应样式的对话框上。
     *
     * @param activity 父 activity
     * @param listener 认证结果回调
     * @param loader   加载流
     * @param config   配置
     */
    static void showAuthDialog(Activity activity,
                               OperateErrorListener listener,
                               AuthFlowLoader loader,
                               AuthConfig config) {
        // A passed status needs no dialog and reports 50 directly.
        if (config.status == 50) {
            listener.onError(50,
                    ResourceUtils.getString(ResourceIds.m4399_ope_auth_logic_passed));
            return;
        }

        // Every LogicDialog reads mainButton's name, so a config without one reports 57 instead of
        // showing anything.
        if (config.mainButton == null) {
            listener.onError(57,
                    ResourceUtils.getString(ResourceIds.m4399_ope_auth_logic_miss_config));
            return;
        }

        ResultForwarder forwarder = new ResultForwarder(activity, listener, loader, config);

        ActionDialog dialog;
        // Values 1 to 4 are the only ones parse assigns; anything else falls back to a message
        // dialog whose dismissal reports 57 through the forwarder.
        if (config.buttonType == 3) {
            dialog = new AndDialog(activity, config, forwarder);
        } else if (config.buttonType == 4) {
            dialog = new OrDialog(activity, config, forwarder);
        } else if (config.buttonType == 2) {
            dialog = new UnaryDialog(activity, config, forwarder);
        } else if (config.buttonType == 1) {
            dialog = new AuditingDialog(activity, config, forwarder);
        } else {
            AbsDialog.DialogParams param = new AbsDialog.DialogParams();
            param.setIconRes(ResourceIds.m4399_ope_auth_logic_miss_config);
            dialog = new MessageDialog(activity, param);
            dialog.setOnDismissListener(new MissConfigDismissListener(forwarder));
        }
        dialog.show();
    }
}
