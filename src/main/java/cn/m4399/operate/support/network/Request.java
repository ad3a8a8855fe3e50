package cn.m4399.operate.support.network;

import android.text.TextUtils;

import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;

import app.json.callback.JsonResultHandler;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Network requests. Support host resolving by using {@link #buildUrl()} and callback to deal with
 * response.
 */
public final class Request {
    String url;
    Map<String, String> body;
    Map<String, String> queryParams;
    final HttpConnector method;
    final RequestHeaders headers;
    /**
     * When true, buildUrl resolves the host through the domain client; disableEncoding turns this
     * off.
     */
    boolean shouldEncode = true;

    protected Request(HttpConnector method) {
        this.method = method;
        // Every request starts with the User-Agent header.
        headers = RequestHeaders.create();
    }

    /**
     * A null map gets a new one, so callers must keep the returned map. An empty key is ignored,
     * and an empty or null value is stored as "". For example, ("a", null, null) returns {a=""}.
     */
    static Map putIfNotEmpty(String key, String keyValue, Map map) {
        if (map == null) {
            map = new HashMap();
        }

        if (!TextUtils.isEmpty(key)) {
            if (TextUtils.isEmpty(keyValue)) {
                keyValue = "";
            }
            map.put(key, keyValue);
        }
        return map;
    }

    public static Request get() {
        return new Request(HttpConnector.GET);
    }

    public static Request head() {
        return new Request(HttpConnector.HEAD);
    }

    public static Request post() {
        return new Request(HttpConnector.POST);
    }

    public final Request setUrl(String url) {
        this.url = url;
        return this;
    }

    public final Map<String, String> getBody() {
        return body;
    }

    public final void addBodyParam(String key, String value) {
        // Unlike addQueryParam, a null value is dropped here rather than stored as "".
        if (!TextUtils.isEmpty(key) && value != null) {
            body = putIfNotEmpty(key, value, this.body);
        }
    }

    @SuppressWarnings("unchecked")
    public final Request addBodyParams(AbstractMap params) {
        Map body = this.body;
        if (body == null) {
            body = new HashMap();
        }
        // params must not be null; keys already present are overwritten.
        body.putAll(params);
        this.body = body;
        return this;
    }

    /**
     * Ignore the response come back later.
     */
    public final void executeIgnoringResult() {
        // The request still runs; its result goes to a callback that drops it.
        enqueue(new NoOpCallback());
    }

    /**
     * Execute this request synchronously.
     *
     * @return The {@link Response} has the meta data.
     */
    public final Response executeSync() {
        // Blocks the caller until the response is available.
        return NetworkExecutor.execute(this);
    }

    /**
     * Execute this request and parse response to inner.
     *
     * @param <T>           The entity type of response.
     * @param responseClass The subclass of {@link JsonResultHandler}
     * @return {@link Result} with type declared.
     */
    public final <T extends JsonResultHandler> Result<T> executeSyncAs(
            Class<T> responseClass) {
        Response response = NetworkExecutor.execute(this);
        // A transport failure gives its own 18x code; otherwise the handler sees the HTTP status.
        return response.parseAs(responseClass);
    }

    /**
     * Execute request with callback to handle the response.
     *
     * @param callback the callback to handle response.
     */
    public final void enqueue(ResultCallback<Response> callback) {
        // Logging calls buildUrl, which rewrites url in place before the request is queued.
        logRequest();

        // HttpsConfig must be initialized first.
        HttpsConfig.requestQueue.add(
                new BytesRequest(callback, this));
    }

    /**
     * Execute request with {@link JsonResultHandler} to parse the json response.
     *
     * @param responseClass A subclass of {@link JsonResultHandler}
     * @param callback      The result callback for request.
     * @param <T>           The response entity type.
     */
    public final <T extends JsonResultHandler> void enqueueAs(Class<T> responseClass,
                                                              ResultCallback<T> callback) {
        logRequest();
        HttpsConfig.requestQueue.add(
                new NetworkErrorMapper.TypedJsonRequest<T>(this, responseClass, callback));
    }

    public final void addQueryParam(String key, String value) {
        queryParams = putIfNotEmpty(key, value, queryParams);
    }

    @SuppressWarnings({"unchecked"})
    public final void addQueryParams(HashMap params) {
        Map queryMap = queryParams;
        if (queryMap == null) {
            queryMap = new HashMap();
        }

        if (params != null) {
            // Null params leave the map unchanged; existing keys are overwritten.
            queryMap.putAll(params);
        }

        queryParams = queryMap;
    }

    /**
     * Print requests to debug log.
     */
    public final void logRequest() {
        HashMap<String, String> headers = this.headers.getHeaders();

        if (method.equals(HttpConnector.POST)) {
            String body = "{}";
            // A null or empty body logs as "{}".
            if (this.body != null && this.body.entrySet().iterator().hasNext()) {
                StringBuilder sb = new StringBuilder("{");
                // The loop has no condition. It ends at the break after the last entry, and the
                // hasNext check above ensures at least one entry.
                for (Iterator<Map.Entry<String, String>> iterator =
                     this.body.entrySet().iterator(); ; ) {
                    Map.Entry<String, String> entry = iterator.next();

                    String value = entry.getValue();
                    // Digit-only values are logged unquoted and others quoted. For example, {a=12,
                    // b=x} logs as {"a":12, "b":"x"}.
                    if (TextUtils.isEmpty(value)) {
                        value = "\"\"";
                    } else if (!TextUtils.isDigitsOnly(value)) {
                        value = "\"" + value + "\"";
                    }
                    sb.append('"');
                    sb.append(entry.getKey());
                    sb.append("\":");
                    sb.append(value);

                    if (!iterator.hasNext()) {
                        sb.append('}');
                        body = sb.toString();
                        break;
                    }
                    sb.append(", ");
                }
            }

            Logger.debugFormat("\n%s %s\n \tHeaders:%s\n \tBody: %s",
                    method.methodName, buildUrl(), headers, body);
        } else {
            Logger.debugFormat("\n%s %s\n \tHeaders:%s", method.methodName, buildUrl(), headers);
        }

    }

    public final void disableEncoding() {
        shouldEncode = false;
    }

    /**
     * Resolve host if possible, and then join the query string to url, returns the complete url.
     */
    public final String buildUrl() {
        if (shouldEncode) {
            // url is overwritten with the resolved form, so later calls resolve an already
            // resolved url.
            url = HttpsConfig.httpClient.resolveUrl(url);
        }

        String formattedUrl = url;
        Map<String, String> queryParams = this.queryParams;

        StringBuilder urlBuilder = new StringBuilder(
                TextUtils.isEmpty(formattedUrl) ? "" : formattedUrl);

        // url must be non-null when query params are present.
        if (queryParams != null && queryParams.size() > 0) {
            // The separator is "?" when url has no '?', nothing when it ends with "&", and "&"
            // otherwise. For example, "h/p" becomes "h/p?" plus the params, and "h/p?x=2" becomes
            // "h/p?x=2&" plus the params.
            if (formattedUrl.indexOf('?') == -1) {
                urlBuilder.append("?");
                urlBuilder.append(HttpConnector.encodeParams(queryParams));
            } else if (formattedUrl.endsWith("&")) {
                urlBuilder.append(HttpConnector.encodeParams(queryParams));
            } else {
                urlBuilder.append("&");
                urlBuilder.append(HttpConnector.encodeParams(queryParams));
            }
        }
        return urlBuilder.toString();
    }
}
