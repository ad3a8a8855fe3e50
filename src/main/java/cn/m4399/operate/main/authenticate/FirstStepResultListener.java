/*
 * Decides what follows the first step of a two-step flow, reaching the dialog through the click
 * listener that created it.
 */
package cn.m4399.operate.main.authenticate;

import app.operate.ActivityHelper;
import app.operate.Logger;
import app.res.OperateErrorListener;

final class FirstStepResultListener implements OperateErrorListener {

    final FirstStepClickListener clickListener;

    FirstStepResultListener(FirstStepClickListener firstListener) {
        clickListener = firstListener;
    }

    @Override
    public final void onError(int resultCode, String message) {
        Logger.debugFormat("///=== AndDialog AuthStep useFirstStep: %s, %s", //
                resultCode, message);

        // Only a pass (50) moves on to the second link. 54 ends the flow with that code, 55 leaves
        // the dialog as it is, and every other code only shows its message, so the user can press
        // again.
        if (resultCode == 50) {
            clickListener.dialog.runSecondStep(clickListener.dialog.config.mainButton.secondLink,
                    new SecondStepResultListener(FirstStepResultListener.this));
        } else if (resultCode == 55) {
            // 用户取消，对话框保持打开
        } else if (resultCode == 54) {
            clickListener.dialog.finish(resultCode, message);
        } else {
            // 第一步失败，显示失败提示
            ActivityHelper.showToastText(message);
        }
    }
}
