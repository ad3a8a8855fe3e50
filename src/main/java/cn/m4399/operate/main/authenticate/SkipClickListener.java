/*
 * Handles the skip button: it records the current user's state so later requestAuth calls return
 * 53 without a request, then finishes the dialog with 53 and the skip message.
 */
package cn.m4399.operate.main.authenticate;

import android.view.View;

import app.operate.ResourceUtils;
import app.res.ResourceIds;

import cn.m4399.operate.provider.OperateSdk;

final class SkipClickListener implements View.OnClickListener {

    final LogicDialog dialog;

    SkipClickListener(LogicDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // 记录当前账号，之后的认证请求直接跳过
        AuthFlowLoader.skippedStates.add(OperateSdk.getInstance()
                .getUser().state);

        final String message = ResourceUtils.getString(ResourceIds.m4399_ope_auth_logic_skip);
        dialog.finish(53, message);
    }
}
