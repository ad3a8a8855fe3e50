package cn.m4399.operate.account;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;

/**
 * A login started without a request code (the login popup's): it goes on as LoginCallback's does,
 * with code 0.
 */
final class TipsTask implements ResultCallback<LoginNotice> {
    private final LoginCallback task;

    TipsTask(Activity activity, ResultCallback callback) {
        task = new LoginCallback(activity, 0, callback);
    }

    @Override
    public final void onResult(Result<LoginNotice> result) {
        task.onResult(result);
    }
}
