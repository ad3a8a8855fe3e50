/*
 * Maps a network result onto the stored callback. Success with code 200 reports 0; any other
 * outcome forwards the result's own code and message. Data is always null.
 */
package friend;

import app.domain.JsonResponseParser;
import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.api.DataCallback;

final class ActionCallback implements ResultCallback<JsonResponseParser> {

    final cache.ResultCallback callback;

    ActionCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Result<JsonResponseParser> result) {
        if (result.isSuccess() && result.getCode() == 200) {
            callback.onResult(0, result.getMessage(), null);
        } else {
            callback.onResult(result.getCode(), result.getMessage(), null);
        }
    }
}
