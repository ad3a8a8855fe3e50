/*
 * Volley error listener that turns a failed request into a Result through NetworkErrorMapper and
 * hands it to the callback. It also reports the HTTP status to the shared client when the error
 * carries a reply.
 */
package cn.m4399.operate.support.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.operate.Result;
import app.operate.ResultCallback;

/**
 * Map the error for request to result and pass it to the callback.
 */
final class ErrorCallbackListener implements Response.ErrorListener {
    final ResultCallback callback;
    final Request request;

    ErrorCallbackListener(ResultCallback callback, Request request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Result<?> response = NetworkErrorMapper.errorToResponse(error);
        callback.onResult(new Result<>(response));
        // An error without a networkResponse has no status code to report.
        if (error.networkResponse != null) {
            HttpsConfig.httpClient.reportHttpError(error.networkResponse.statusCode, request.url);
        }
    }
}
