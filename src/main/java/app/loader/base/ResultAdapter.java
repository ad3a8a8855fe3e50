/*
 * Passes every result that reaches it to the caller's callback and returns true, so handling ends
 * here whatever the result is.
 */
package app.loader.base;

import app.operate.Result;
import app.operate.ResultCallback;
import app.pipeline.Pipeline;

/**
 * Last stage: hands the result to the loader's caller.
 */
public final class ResultAdapter<T> implements Pipeline.Stage<T> {
    private final ResultCallback<T> callback;

    public ResultAdapter(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public boolean handle(Result<T> result) {
        callback.onResult(result);
        return true;
    }
}
