/*
 * Turns a click on the other-login view into a result with code 80201, which handleResult reports
 * as a failure before closing the page.
 */
package cn.m4399.operate.account.onekey.cu;

import app.res.ResourceIds;

import app.operate.Result;

import android.view.View;

final class CuOtherLoginClickListener implements View.OnClickListener {
    final CuLoginActivity activity;

    CuOtherLoginClickListener(CuLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Result<Void> otherResult = new Result<Void>(80201, ResourceIds.unicom_message_80201, false);
        activity.handleResult(otherResult);
    }
}
