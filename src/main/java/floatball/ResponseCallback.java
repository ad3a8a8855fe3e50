/*
 * Turns a JSON server result into a plain SUCCESS or FAILED for the wrapped callback.
 */
package floatball;

import app.domain.JsonResponseParser;
import app.operate.Result;
import app.operate.ResultCallback;

final class ResponseCallback implements ResultCallback<JsonResponseParser> {
    final ResultCallback delegate;

    ResponseCallback(ResultCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onResult(Result<JsonResponseParser> response) {
        // Success needs a successful response, code 200 and a JSON "result" field that is true. A
        // missing field counts as false.
        boolean success = response.isSuccess() && response.getCode() == 200 && response.getData().getResponse().optBoolean("result", false);
        ResultCallback callback = this.delegate;
        if (success) {
            callback.onResult(Result.SUCCESS);
        } else {
            callback.onResult(Result.FAILED);
        }

    }
}
