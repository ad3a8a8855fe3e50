package cn.m4399.operate.support.network;

import A1.o;
import A1.r_2;

import app.operate.Result;
import app.operate.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for bytes
 */
final class BytesRequest extends o {
    final Request request;
    final ResultCallback<Response> callback;

    BytesRequest(ResultCallback callback, Request request) {
        super(request.method.getMethod(), request.buildUrl(), new ErrorCallbackListener(callback, request));
        this.request = request;
        this.callback = callback;
        this.D(HttpsConfig.defaultRetryPolicy);
    }

    @Override
    protected final void e(Object response) {
        Response resp = (Response) response;
        synchronized (this) {
            Result<Response> respTyped = resp.isJson() ? new Result<>(Result.SUCCESS, resp) : new Result<>(Result.FAILED, resp);
            callback.onResult(respTyped);
        }
    }

    @Override
    public final Map<String, String> k() {
        return new HashMap<>(request.headers.toMap());
    }

    @Override
    protected final Map<String, String> m() {
        return request.body;
    }

    @Override
    protected final r_2<Response> y(A1.l response) {
        Response resp = new Response();
        // This holds the raw HTTP code, unlike NetworkExecutor, which stores 0 or its own 18x
        // codes.
        resp.setStatusCode(response.a);
        // Only 200 counts as JSON, so any other code, even another 2xx, reaches the callback as
        // FAILED.
        resp.setJson(response.a == 200);
        resp.setHeaders(response.c);
        byte[] bytes = response.b;
        // The length comes from the received bytes, not from a header.
        resp.setContent(bytes.length, bytes);
        resp.logResponse();
        return r_2.b(resp, B1.e_2.b(response));
    }
}
