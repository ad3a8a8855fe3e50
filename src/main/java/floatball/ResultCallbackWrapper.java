/*
 * Forwards a result to the wrapped callback only when it succeeded with code 200; every other
 * result reaches the delegate as a new FAILED result instead.
 */
package floatball;

import app.domain.JsonResponseParser;
import app.operate.Result;
import app.operate.ResultCallback;

final class ResultCallbackWrapper implements ResultCallback<JsonResponseParser> {

    final ResultCallback delegate;

    ResultCallbackWrapper(ResultCallback callback) {
        delegate = callback;
    }

    @Override
    public void onResult(Result<JsonResponseParser> result) {
        if (result.isSuccess() && result.getCode() == 200) {
            delegate.onResult(result);
        } else {
            delegate.onResult(new Result(Result.FAILED));
        }
    }
}
