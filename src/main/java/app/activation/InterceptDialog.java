/*
 * Shows the server's message when activation is not allowed. The close button shows error 606 and
 * fails the flow, while the OK button launches the action described by the response's enter
 * config, if there is one. When the response carries a countdown, a task posted on the main thread
 * re-runs the check after that delay. dismiss() cancels the task, so a closed dialog triggers no
 * further check.
 */
package app.activation;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.gamebox.ActionLauncher;
import app.res.IdRes;
import app.uidwatch.MainThread;

import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;

import org.json.JSONObject;

final class InterceptDialog extends AbsDialog {
    private final ActivationFlow owner;
    private final ActivationFlow.CheckResult result;
    /**
     * The task restarts the check without dismissing this dialog, and handleCheck keeps the dialog
     * if it is still showing.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            InterceptDialog.this.owner.start();
        }
    };

    InterceptDialog(ActivationFlow owner, Activity activity, DialogParams params, ActivationFlow.CheckResult result) {
        super(activity, params);
        this.owner = owner;
        this.result = result;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        TextView tvMessage = findViewById(IdRes.m4399_ope_id_tv_message);
        // Lets long server text scroll inside the message view.
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvMessage.setText(result.getContent());

        setText(IdRes.m4399_ope_id_btn_ok, result.getButtonName());
        setClickListener(IdRes.m4399_ope_id_ib_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses itself before reporting failure, because complete(false)
                // leaves showing dialogs open.
                AccountFlow.showErrorIfNeeded(606, owner.activity, "");
                dismiss();
                owner.complete(false);
            }
        });
        setClickListener(IdRes.m4399_ope_id_btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject enterConfig = result.getEnterConfig();
                // With no enter object, the button does nothing and the dialog stays open.
                if (enterConfig == null) {
                    return;
                }
                ActionLauncher.ActionConfig config = new ActionLauncher.ActionConfig();
                config.parse(enterConfig);
                ActionLauncher.startAction(owner.activity, config);
            }
        });

        Long countdown = result.getCountdown();
        if (countdown != null) {
            // 倒计时结束后重新检查
            MainThread.postDelayed(dismissTask, countdown);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        OperateSdk.getInstance().getSessionCheck().dispatchTouch(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Cancels a pending re-check, so a dialog closed by its close button does not restart the
        // flow afterwards.
        MainThread.cancel(dismissTask);
    }

}
