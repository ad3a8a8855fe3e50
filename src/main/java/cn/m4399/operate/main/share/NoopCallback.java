/*
 * Result callback that ignores every outcome, passed when the share picture is only preloaded.
 */
package cn.m4399.operate.main.share;

import app.operate.Result;
import app.operate.ResultCallback;

final class NoopCallback implements ResultCallback<Void> {

    @Override
    public void onResult(Result<Void> result) {
        // Do nothing.
    }
}
