/*
 * Adapts a Request to Volley so the raw reply bytes come back as a Response. Volley builds the
 * call from getHeaders and getParams, turns the reply into a Response in parseNetworkResponse,
 * then calls deliverResponse, which gives the callback SUCCESS for status 200 and FAILED for any
 * other status. Failures raised before parsing go to ErrorCallbackListener instead.
 */
package cn.m4399.operate.support.network;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import app.operate.Result;
import app.operate.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for bytes
 */
final class BytesRequest extends com.android.volley.Request<Response> {
    final Request request;
    final ResultCallback<Response> callback;

    BytesRequest(ResultCallback callback, Request request) {
        // The error listener has to be passed to super, so it is built from the parameters; the
        // shared default retry policy is set afterwards.
        super(request.method.getMethod(), request.buildUrl(), new ErrorCallbackListener(callback, request));
        this.request = request;
        this.callback = callback;
        this.setRetryPolicy(HttpsConfig.defaultRetryPolicy);
    }

    @Override
    protected final void deliverResponse(Response resp) {
        synchronized (this) {
            // isJson holds statusCode == 200 from parseNetworkResponse, so any other status gives
            // FAILED, still carrying the same Response with its code and bytes.
            Result<Response> respTyped = resp.isJson() ? new Result<>(Result.SUCCESS, resp) : new Result<>(Result.FAILED, resp);
            callback.onResult(respTyped);
        }
    }

    @Override
    public final Map<String, String> getHeaders() {
        // A new map is made on each call, so changes on Volley's side cannot reach
        // request.headers.
        return new HashMap<>(request.headers.getHeaders());
    }

    @Override
    protected final Map<String, String> getParams() {
        return request.body;
    }

    @Override
    protected final com.android.volley.Response<Response> parseNetworkResponse(NetworkResponse response) {
        Response resp = new Response();
        resp.setStatusCode(response.statusCode);
        resp.setJson(response.statusCode == 200);
        resp.setHeaders(response.headers);
        byte[] bytes = response.data;
        resp.setContent(bytes.length, bytes);
        resp.logResponse();
        return com.android.volley.Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
    }
}
