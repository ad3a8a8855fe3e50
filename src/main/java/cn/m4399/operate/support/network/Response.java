/*
 * Carries what the transport records for one request: a failure code, the code for the handler,
 * the headers, the body bytes and a JSON flag. It turns these into text, a JSONObject or a typed
 * Result. parseAs picks the path: a nonzero statusCode is mapped through responseMap to a message,
 * and otherwise the body is parsed as JSON by a JsonResultHandler subclass. Body text is decoded
 * with the charset taken from Content-Type, falling back to UTF-8.
 */
package cn.m4399.operate.support.network;

import app.operate.JsonMap;
import app.operate.Logger;
import app.operate.ResourceUtils;
import app.operate.Result;

import app.json.callback.JsonResultHandler;

import app.res.ResourceIds;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.AbstractMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The response entity from server, the body will be null when errors happen.
 */
public final class Response {
    /**
     * The message of each transport failure code that NetworkExecutor stores as the status code.
     */
    static final AbstractMap<Integer, Integer> responseMap = new JsonMap<>();

    static {
        // Only codes 181 to 187 are listed here. Code 188, the parse failure, is produced by
        // parseResponse instead.
        responseMap.put(181, ResourceIds.m4399_network_error_auth_failure);
        responseMap.put(182, ResourceIds.m4399_network_error_client);
        responseMap.put(184, ResourceIds.m4399_network_error_no_connection);
        responseMap.put(183, ResourceIds.m4399_network_error_network);
        responseMap.put(185, ResourceIds.m4399_network_error_parse);
        responseMap.put(186, ResourceIds.m4399_network_error_server);
        responseMap.put(187, ResourceIds.m4399_network_error_timeout);
    }

    /**
     * A nonzero value marks a transport failure, while code is what the handler's isSuccess
     * receives.
     */
    private int statusCode;
    private int code;
    /**
     * It starts as an empty array so that body.length in logResponse works before setContent is
     * called.
     */
    private byte[] body = new byte[0];
    private long contentLength = 0;
    private boolean json = false;
    private Map<String, String> headers;

    static <T extends JsonResultHandler> Result<T> parseResponse(
            int statusCode, JSONObject resultJson, Class<T> resultClass) {

        // A fresh handler is made for each parse. If that fails, or the body gave no JSON, the
        // result is 188 with the parse error message.
        T resultHandler = ResourceUtils.newInstance(resultClass);
        if (resultHandler == null || resultJson == null) {
            return new Result<>(188,
                    ResourceIds.m4399_network_error_parse,
                    false);
        }

        if (resultHandler.isSuccess(statusCode, resultJson)) {
            // The entity is parsed from the "result" object when present, or else from the whole
            // JSON. For example, {"code":100,"message":"ok","result":{...}} gives a successful
            // Result with code 100 and message "ok".
            JSONObject iResultJson = resultJson.optJSONObject("result");
            if (iResultJson == null) {
                iResultJson = resultJson;
            }

            // parse inner result json to entity.
            resultHandler.parse(iResultJson);
            String message = resultJson.optString("message", "success");
            return new Result<>(resultJson.optInt("code"), true, message, resultHandler);
        }

        String message = resultJson.optString(
                "message", ResourceUtils.getString(ResourceIds.m4399_network_error_normal));
        // An absent code, or a JSON null one, becomes 188.
        int errCode = !resultJson.isNull("code") ? resultJson.optInt("code") : 188;
        return new Result<>(message, false, errCode);
    }

    final String getCharset() {
        Map<String, String> headers = this.headers;
        String contentType;
        if (headers != null && !TextUtils.isEmpty(headers.get("Content-Type"))) {
            contentType = headers.get("Content-Type");
        } else {
            contentType = "";
        }

        // Default charset is UTF-8, unless the Content-Type header specifies one.
        if (contentType == null || TextUtils.isEmpty(contentType)) {
            return "UTF-8";
        }
        // For example, "text/html; charset=GBK" splits into ["text/html", " charset=GBK"]. Index
        // 1, trimmed and split on "=", gives ["charset", "GBK"], so the method returns GBK. The
        // key match is case-sensitive.
        String[] params = contentType.split(";", 0);
        for (int i = 1; i < params.length; i++) {
            String[] pair = params[i].trim().split("=", 0);
            if (pair.length == 2) {
                if (pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }
        return "UTF-8";
    }

    public final int getStatusCode() {
        return statusCode;
    }

    final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final String getBodyString() {
        try {
            // An unsupported charset name is logged and gives null.
            return body != null ? new String(body, getCharset()) : null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    final void setContent(long contentLength, byte[] body) {
        this.body = body;
        this.contentLength = contentLength;
    }

    public final byte[] getBody() {
        return body;
    }

    final void setHeaders(Map headers) {
        this.headers = headers;
    }

    /**
     * Parse response body to entity which is basically <tt>org.json.JSONObject</tt>.
     *
     * @param resultClass The result entity class.
     * @param <T>         The subclass of {@link JsonResultHandler}.
     * @return The typed {@link Result}.
     */
    public final <T extends JsonResultHandler> Result<T> parseAs(Class<T> resultClass) {
        // A transport failure keeps its own code, so callers can tell it by isConnectError.
        if (statusCode != 0) {
            // The code is kept as the Result code, together with its mapped message resource.
            return new Result<>(statusCode, responseMap.get(statusCode).intValue(), false);
        }
        return parseResponse(code, getJsonObject(), resultClass);
    }

    /**
     * Parse response body to {@link JSONObject}.
     */
    public final JSONObject getJsonObject() {
        // When the flag is unset, the body is never read. Malformed JSON is logged and also gives
        // null, which parseResponse turns into 188.
        if (json) {
            try {
                return new JSONObject(getBodyString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final void logResponse() {
        Map<String, String> headers = this.headers;
        String contentType;

        if (headers != null && !TextUtils.isEmpty(headers.get("Content-Type"))) {
            contentType = headers.get("Content-Type");
        } else {
            contentType = "";
        }

        // Image bodies are logged only by their lengths, declared and actual, and are never
        // decoded as text.
        if (contentType.contains("image")) {
            Logger.debugFormat("\nResponse: %s, \n\tContent-length: %s(%s) \n\tHeaders:%s",
                    statusCode, contentLength, body.length, this.headers);
        } else {
            Logger.debugFormat(
                    "\nResponse: %s, \n\tContent-length: %s(%s) \n\tHeaders:%s \n\tBody: %s",
                    statusCode, contentLength, body.length, this.headers, getBodyString());
        }
    }

    final void setCode(int code) {
        this.code = code;
    }

    final void setJson(boolean json) {
        this.json = json;
    }

    final boolean isJson() {
        return json;
    }

    @Override
    public final String toString() {
        return "Response{" +
                "mStatusCode=" + statusCode +
                ", mHeaders=" + headers +
                ", mContentLength=" + contentLength +
                '}';
    }
}
