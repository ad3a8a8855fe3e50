/*
 * Handles the result of AndDialog's second step, reaching the dialog through the first-step
 * listener chain.
 */
package cn.m4399.operate.main.authenticate;

import app.operate.ActivityHelper;
import app.operate.Logger;
import app.res.OperateErrorListener;

final class SecondStepResultListener implements OperateErrorListener {

    final FirstStepResultListener firstListener;

    SecondStepResultListener(FirstStepResultListener listener) {
        firstListener = listener;
    }

    @Override
    public final void onError(int resultCode, String message) {
        Logger.debugFormat("///=== AndDialog AuthStep useSecondStep: %s, %s", //
                resultCode, message);

        // Both a pass and an auditing result end the flow with that code. A cancel keeps the
        // dialog open for another try, and other failures only show a toast.
        if (resultCode == 50 || resultCode == 54) {
            firstListener.clickListener.dialog.finish(resultCode, //
                    message);
        } else if (resultCode == 55) {
            // 用户取消，对话框保持打开
        } else {
            // 第二步失败，显示失败提示
            ActivityHelper.showToastText(message);
        }
    }
}
