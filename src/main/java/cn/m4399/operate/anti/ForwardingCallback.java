/*
 * Passes each popup result unchanged to the wrapped callback. The raw callback type lets a
 * callback of any type parameter receive it.
 */
package cn.m4399.operate.anti;

import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.UnderAgePopup;

final class ForwardingCallback implements ResultCallback<UnderAgePopup> {
    final ResultCallback callback;

    ForwardingCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Result<UnderAgePopup> result) {
        callback.onResult(result);
    }
}
