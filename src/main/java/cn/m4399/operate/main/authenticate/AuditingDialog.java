/*
 * Dialog used while the account is under review and the main button's function is close. Both the
 * main button and the close icon end the flow with code 54 and the auditing message.
 */
package cn.m4399.operate.main.authenticate;

import app.res.IdRes;
import app.res.OperateErrorListener;
import app.res.ResourceIds;

import android.app.Activity;
import android.view.View;

/**
 * 审核中且主按钮为关闭时使用，点击主按钮直接关闭对话框
 */
final class AuditingDialog extends LogicDialog {

    public AuditingDialog(Activity activity, AuthConfig config, OperateErrorListener callback) {
        super(activity, config, callback);
    }

    @Override
    protected final void initData() {
        super.initData();
        setClickListener(IdRes.m4399_ope_auth_logic_main_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击确认，直接关闭，回调 54
                finishWithResId(54,
                        ResourceIds.m4399_ope_auth_logic_auditing);
            }
        });
    }

    /**
     * Overrides the default deny code 52, so the close icon reports the same auditing result as
     * the main button.
     */
    @Override
    protected final void onDeny() {
        finishWithResId(54,
                ResourceIds.m4399_ope_auth_logic_auditing);
    }
}
