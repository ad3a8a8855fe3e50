/*
 * Base dialog for the authentication styles. It shows the config's title, content, tips and main
 * button, plus an optional close icon and an optional skip button. finish delivers at most one
 * result to the callback and then dismisses. The dialog also closes on outside events: a user
 * model update finishes with 56, a close broadcast finishes with 55, and a newer dialog with the
 * same tag dismisses this one without a result. Subclasses call initData here first, then attach
 * the main button's listener, and may override onDeny.
 */
package cn.m4399.operate.main.authenticate;

import app.operate.Logger;
import app.operate.Result;
import app.operate.ResourceUtils;
import app.operate.ResultCallback;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.OperateErrorListener;
import app.res.PaySdk;
import app.res.ResourceIds;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.extension.index.UserCenterHelper;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

import java.util.Observable;
import java.util.Observer;

class LogicDialog extends ActionDialog {

    /**
     * Broadcast action shared by dialogs of the same game key; show uses it to close older
     * instances.
     */
    private static final String tag = "cm.m4399.operate.LogicDialog."
            + PaySdk.getInstance().getConfig().getGameKey();
    /**
     * Any update carrying a UserModel ends the flow with 56. finished also stops step starts that
     * arrive after the switch.
     */
    private final Observer stateObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof UserModel) {
                finished = true;
                finishWithResId(56, ResourceIds.m4399_ope_auth_logic_cancel_for_state);
            }
        }
    };
    private boolean finished;
    private AuthStep.Step firstStep;
    private AuthStep.Step secondStep;
    /**
     * Registered in the constructor with the user-center close filter and removed in dismiss;
     * finishes the flow with 55.
     */
    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                finishWithResId(55,
                        ResourceIds.m4399_ope_auth_logic_cancel_for_state);
            } catch (Throwable ignored) {
            }
        }
    };
    /**
     * Dismisses without calling the callback, so only the newer dialog reports a result.
     */
    private final BroadcastReceiver repeatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Logger.debug("Authentication dialog REPEAT, just dismiss this");
                dismiss();
            } catch (Throwable ignored) {
            }
        }
    };
    AuthConfig config;
    OperateErrorListener callback;

    /**
     * The observer and the cancel receiver are attached here, while the repeat receiver waits
     * until show; dismiss detaches them.
     */
    public LogicDialog(Activity activity, AuthConfig config, OperateErrorListener callback) {
        super(activity, createParams(config));
        setCanceledOnTouchOutside(false);

        this.config = config;
        this.callback = callback;

        setOwnerActivity(activity);

        Logger.debugFormat("///=== user LogicDialog: %s", getClass().getName());

        OperateSdk.getInstance()
                .addUserObserver(stateObserver);
        activity.registerReceiver(cancelReceiver,
                UserCenterHelper.createCloseFilter());
    }

    /**
     * Builds the shared frame: the title as message, a fixed width resource and the auth layout.
     * Back-key cancel follows whether a skip button exists.
     */
    private static AbsDialog.DialogParams createParams(AuthConfig config) {
        AbsDialog.DialogParams param = new AbsDialog.DialogParams();
        param.setMessage(config.title);
        param.setWidthRes(DimenRes.m4399_dialog_width_304);
        // 支持可取消（有跳过功能时）和不可取消
        param.setCancelable(config.skipButton != null);
        param.setMessageRes(LayoutIds.m4399_ope_auth_logic_dialog);
        return param;
    }

    /**
     * Removing the observer and receivers here rather than in finish covers every way the dialog
     * closes, including the repeat receiver's plain dismiss.
     */
    @Override
    public void dismiss() {
        OperateSdk.getInstance()
                .removeUserObserver(stateObserver);
        try {
            getOwnerActivity().unregisterReceiver(cancelReceiver);
            getOwnerActivity().unregisterReceiver(repeatReceiver);
        } catch (Throwable ignored) {
        }

        super.dismiss();
    }

    @Override
    protected void initData() {
        // 认证说明内容
        AlignTextView content = (AlignTextView) findViewById(IdRes.m4399_ope_auth_logic_msg_tv);
        content.setText(config.content, //
                ColorRes.m4399_ope_color_de000000, //
                3.0f, //
                14);
        // Links inside the content text are opened through JumpRouter with the owner activity.
        content.setLinkListener(new ResultCallback<String>() {
            @Override
            public void onResult(Result<String> result) {
                JumpRouter.handleJumpUrl(getOwnerActivity(), result.getData());
            }
        });

        // mainButton must be non-null here; AuthFlowLoader checks it before building any dialog.
        setText(IdRes.m4399_ope_auth_logic_main_btn, config.mainButton.name);

        // 提示文字
        TextView tivTip = (TextView) findViewById(IdRes.m4399_ope_auth_logic_tip_tv);
        if (tivTip != null) {
            if (TextUtils.isEmpty(config.tips)) {
                tivTip.setVisibility(View.GONE);
            } else {
                tivTip.setVisibility(View.VISIBLE);
                tivTip.setText(Html.fromHtml(config.tips));
            }
        }

        // 关闭配置
        final boolean offerCloseSdk = config.closeButton != null;
        // 关闭按钮
        ImageView imvClose = (ImageView) findViewById(//
                IdRes.m4399_ope_auth_logic_close_btn);
        // Closing goes through onDeny, so the result code depends on the subclass: 52 by default,
        // 54 in AuditingDialog.
        if (offerCloseSdk) {
            imvClose.setVisibility(View.VISIBLE);
            imvClose.setOnClickListener(new CloseClickListener(this));
        } else {
            imvClose.setVisibility(View.GONE);
        }

        // 跳过按钮的配置
        final int tvSkipId = IdRes.m4399_ope_auth_logic_skip_btn;
        final AuthConfig.Button skipCfg = config.skipButton;
        // 添加跳过按钮
        TextView tvSkip = (TextView) findViewById(tvSkipId);
        if (tvSkip != null) {
            if (skipCfg != null) {
                tvSkip.setVisibility(View.VISIBLE);
                tvSkip.setText(skipCfg.name);
            } else {
                tvSkip.setVisibility(View.GONE);
            }
        }
        setClickListener(tvSkipId, new SkipClickListener(this));
    }

    protected void onDeny() {
        finishWithResId(52,
                ResourceIds.m4399_ope_auth_logic_deny);
    }

    protected final void finishWithResId(int resultCode, int resId) {
        finish(resultCode, ResourceUtils.getString(resId));
    }

    /**
     * Nulling callback after the first call means later finishes only dismiss; a broadcast
     * arriving after a step completed is one such case. The cached steps are dropped along with
     * it.
     */
    protected final void finish(int resultCode, String message) {
        Logger.debugFormat("===== Authenticate finished with result: %d, %s", //
                resultCode, message);

        if (callback != null) { // 避免重复调用回调
            callback.onError(resultCode, message);
            firstStep = null;
            secondStep = null;
            callback = null;
        }

        dismiss();
    }

    /**
     * Does nothing once the user changed. A null link or an unknown link type ends the flow with
     * 57. The step is created once and reused, so a second click reaches the same instance, whose
     * running flag ignores it while the first is still open.
     */
    final void runFirstStep(AuthConfig.Link firstLink, OperateErrorListener listener) {
        if (finished) {
            return;
        }

        if (firstLink == null) {
            finishWithResId(57,
                    ResourceIds.m4399_ope_auth_logic_error_step);
            return;
        }

        if (firstStep == null) {
            firstStep = AuthStep.createStep(firstLink);
        }
        Logger.debugFormat("///=== Authenticate use firstStep: %s", //
                String.valueOf(firstStep));

        if (firstStep != null) {
            firstStep.start(getOwnerActivity(), firstLink.value, listener);
        } else {
            finishWithResId(57, //
                    ResourceIds.m4399_ope_auth_logic_error_step);
        }
    }

    /**
     * Follows the same rules as runFirstStep but keeps its own cached step, so the two steps of
     * one flow keep separate running flags.
     */
    final void runSecondStep(AuthConfig.Link secondLink, OperateErrorListener listener) {
        if (finished) {
            return;
        }

        if (secondLink == null) {
            finishWithResId(57,
                    ResourceIds.m4399_ope_auth_logic_error_step);
            return;
        }

        if (secondStep == null) {
            secondStep = AuthStep.createStep(secondLink);
        }
        Logger.debugFormat("///=== Authenticate use secondStep: %s", //
                String.valueOf(secondStep));

        if (secondStep != null) {
            secondStep.start(getOwnerActivity(), secondLink.value, listener);
        } else {
            finishWithResId(57, //
                    ResourceIds.m4399_ope_auth_logic_error_step);
        }
    }

    @Override
    public void show() {
        super.show();

        // Sending before registering keeps this dialog out of its own broadcast's receivers, so
        // only older dialogs with the same tag dismiss themselves.
        try {
            // 发广播提醒同类事件的同类对话框，打开了新对话框。让旧对话框关闭。
            getOwnerActivity().sendBroadcast(new Intent(tag));
            getOwnerActivity().registerReceiver(repeatReceiver, //
                    new IntentFilter() {
                        {
                            addAction(tag);
                        }
                    });
        } catch (Throwable ignored) {
        }
    }
}
