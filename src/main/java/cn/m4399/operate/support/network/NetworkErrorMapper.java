/*
 * Turns Volley failures into Result codes 181 to 188 and provides a Volley request that parses
 * replies as JSON into a type the caller chooses. errorToResponse logs the failing reply, then
 * picks the code from the error's class. TypedJsonRequest sends every Volley error through it. A
 * successful reply is decoded to a JSONObject in parseNetworkResponse, then passed with its status
 * code to Response.parseResponse in deliverResponse. NetworkExecutor sets the same numbers on the
 * path that does not use Volley.
 */
package cn.m4399.operate.support.network;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.json.callback.JsonResultHandler;
import app.res.ResourceIds;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map the error of volley to Result.
 */
final public class NetworkErrorMapper {

    static Result<?> errorToResponse(VolleyError error) {
        error.printStackTrace();
        if (error.networkResponse != null) {
            try {
                // The body is decoded with the charset from the headers, defaulting to UTF-8, for
                // logging only; any failure here is swallowed so the mapping below still runs.
                String s = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "UTF-8"));
                Logger.debugFormat("\nVolleyError: %s, \n\tContent-length: %s " +
                                "\n\tNetworkTime(ms): %s \n\tHeaders:%s \n\tBody: %s",
                        error.networkResponse.statusCode, s.length(), error.getNetworkTimeMs(), error.networkResponse.headers, s);
            } catch (Exception e) {
                // Ignore
            }
        } else {
            Logger.debugFormat("VolleyError: NetworkTime %s ms", error.getNetworkTimeMs());
        }
        // The first class check that matches fixes the code, so the order decides which code a
        // subclass gets.
        if ((error instanceof AuthFailureError)) {
            return new Result<>(181, ResourceIds.m4399_network_error_auth_failure, false);
        }
        // ClientError extends ServerError in Volley; checking it first gives a 4xx reply 182
        // rather than 186.
        if ((error instanceof ClientError)) {
            return new Result<>(182, ResourceIds.m4399_network_error_client, false);
        }
        // NoConnectionError extends NetworkError in Volley, so it must be tested first or it would
        // map to 183 instead of 184.
        if ((error instanceof NoConnectionError)) {
            return new Result<>(184, ResourceIds.m4399_network_error_no_connection, false);
        }
        if ((error instanceof NetworkError)) {
            return new Result<>(183, ResourceIds.m4399_network_error_network, false);
        }
        if ((error instanceof ParseError)) {
            return new Result<>(185, ResourceIds.m4399_network_error_parse, false);
        }
        if ((error instanceof ServerError)) {
            return new Result<>(186, ResourceIds.m4399_network_error_server, false);
        }
        if ((error instanceof TimeoutError)) {
            return new Result<>(187, ResourceIds.m4399_network_error_timeout, false);
        }
        // Any other VolleyError, a plain one included, falls back to 188.
        return new Result<>(188, ResourceIds.m4399_network_error_normal, false);
    }

    /**
     * Perform request in volley, delivering the JSON response parsed into the given type.
     *
     * @param <T> type the JSON response is parsed into.
     */
    static final class TypedJsonRequest<T extends JsonResultHandler> extends com.android.volley.Request<JSONObject> {

        final Request request;
        final Class<T> responseClass;
        final ResultCallback<T> callback;
        /**
         * Written by parseNetworkResponse and read by deliverResponse, which Volley runs after
         * parsing; it stays 0 until a reply is parsed.
         */
        int statusCode;

        TypedJsonRequest(Request request, Class<T> responseClass, ResultCallback<T> callback) {
            // The listener reads the constructor parameters, not the fields, because fields cannot
            // be used before super returns.
            super(request.method.getMethod(), request.buildUrl(), new com.android.volley.Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError error) {
                    Result<?> response = errorToResponse(error);
                    callback.onResult(new Result<>(response));
                    if (error.networkResponse != null) {
                        HttpsConfig.httpClient.reportHttpError(error.networkResponse.statusCode, request.url);
                    }
                }
            });
            this.request = request;
            this.responseClass = responseClass;
            this.callback = callback;
            this.setRetryPolicy(HttpsConfig.defaultRetryPolicy);
        }

        @Override
        protected final void deliverResponse(JSONObject json) {
            synchronized (this) {
                // With a null callback the parsed reply is discarded.
                if (callback != null) {
                    callback.onResult(Response.parseResponse(statusCode, json, responseClass));
                }
            }
        }

        @Override
        public final Map<String, String> getHeaders() {
            return new HashMap<>(request.headers.getHeaders());
        }

        @Override
        protected final Map<String, String> getParams() {
            return request.body;
        }

        @Override
        protected final com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                String json = "{}";
                // Replies to method code 4 are treated as having no body, so the data is not read
                // and "{}" gives an empty JSONObject.
                if (request.method.getMethod() != 4) {
                    json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                }
                Logger.debugFormat("\nResponse: %s, \n\tContent-length: %s \n\tHeaders:%s \n\tBody: %s",
                        response.statusCode, json.length(), response.headers, json);
                // Stored here so deliverResponse can pass it on with the parsed result.
                statusCode = response.statusCode;
                // For example, an empty body makes new JSONObject("") throw JSONException, which
                // becomes a ParseError below; Volley then calls the error listener, and
                // errorToResponse maps it to 185.
                return com.android.volley.Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return com.android.volley.Response.error(new ParseError(e));
            } catch (JSONException je) {
                return com.android.volley.Response.error(new ParseError(je));
            }
        }
    }
}
