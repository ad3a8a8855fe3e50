/*
 * Dialog for configs whose main button carries two links: clicking it runs the first link's step,
 * and a pass there chains into the second.
 */
package cn.m4399.operate.main.authenticate;

import app.res.IdRes;
import app.res.OperateErrorListener;

import android.app.Activity;

final class AndDialog extends LogicDialog {

    public AndDialog(Activity activity, AuthConfig config, OperateErrorListener callback) {
        super(activity, config, callback);
    }

    @Override
    protected final void initData() {
        super.initData();
        setClickListener(IdRes.m4399_ope_auth_logic_main_btn, new FirstStepClickListener(this));
    }
}
