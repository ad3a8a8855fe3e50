package cn.m4399.operate.support.network;

import A1.r_2;
import A1.v_2;

import app.operate.Result;
import app.operate.ResultCallback;

/**
 * Map the error for request to result and pass it to the callback.
 */
final class ErrorCallbackListener implements r_2.a_2 {
    final ResultCallback callback;
    final Request request;

    ErrorCallbackListener(ResultCallback callback, Request request) {
        this.callback = callback;
        this.request = request;
    }

    /**
     * The callback is served before the report. The report happens only when the error carries a
     * response.
     */
    @Override
    public final void b(v_2 error) {
        Result<?> response = NetworkErrorMapper.errorToResponse(error);
        callback.onResult(new Result<>(response));
        if (error.b != null) {
            HttpsConfig.statusReporter.reportHttpError(error.b.a, request.url);
        }
    }
}
