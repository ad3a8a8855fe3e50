/*
 * Runs after quick-login SDK init, whatever init code arrived, and asks the SDK whether quick
 * login is supported. The support code becomes the caller's Result, which is successful only when
 * that code is 0.
 */
package cn.m4399.operate.account;

import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import account.SdkFacade;
import R.FailureCallback;

/**
 * 一键登录初始化后，检测能否使用一键登录
 */
final class QuickLoginInitCallback implements FailureCallback {

    private final ResultCallback callback;
    QuickLoginInitCallback(final ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(final long code, final String msg) {
        Logger.debugFormat("QuickLogin init: %s, %s", code, msg);
        SdkFacade.getInstance().checkSupport(new FailureCallback() {
            @Override
            public final void onFailure(final long code, final String msg) {
                Logger.debug("QuickLogin canSupport?:" + code);
                // The long code is cast to int, so values outside int range wrap.
                callback.onResult(new Result<Void>(msg, code == 0, (int) code));
            }
        });
    }
}
