/*
 * Serves as the input dialog for the CD-key mode. It fills its title and button texts from the
 * config, and wires the get-key button to CdKeyActivation.launchReward and the confirm button to
 * CdKeyConfirmClickListener. Touch events are also forwarded to the SDK's session check.
 */
package app.activation;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import app.res.IdRes;

import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;

final class CdKeyDialog extends AbsDialog {
    final CdKeyActivation owner;

    CdKeyDialog(CdKeyActivation owner, Activity activity, DialogParams params) {
        super(activity, params);
        this.owner = owner;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        ConfigModel.DuJiaConfig config =
                OperateSdk.getInstance().getConfig().dujia;
        setText(IdRes.m4399_ea_activation_id_tv_dialog_title, config.activateTips);
        setText(IdRes.m4399_ea_activation_id_tv_dialog_get_cdk_text, config.activateGetCdkBtnText);
        setText(IdRes.m4399_ea_activation_id_tv_dialog_confirm_text, config.activateBtnOkText);

        // 去领码按钮
        setClickListener(IdRes.m4399_ea_activation_id_btn_dialog_get_cdk,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        owner.launchReward();
                    }
                });

        // 领码确认按钮
        setClickListener(IdRes.m4399_ea_activation_id_btn_dialog_confirm,
                new CdKeyConfirmClickListener(this, this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is forwarded before normal handling, and normal handling still decides the
        // return value.
        OperateSdk.getInstance().getSessionCheck().dispatchTouch(event);
        return super.onTouchEvent(event);
    }
}
