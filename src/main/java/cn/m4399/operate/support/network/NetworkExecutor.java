/*
 * Runs a Request synchronously over HttpURLConnection and returns a Response rather than throwing
 * for connection and I/O failures. Failures are recorded in statusCode with the same numbers
 * NetworkErrorMapper uses. A usable reply has json set and carries headers, the HTTP code and,
 * when one is read, the body bytes with the declared length.
 */
package cn.m4399.operate.support.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Execute http request.
 */
final class NetworkExecutor {

    public static Response execute(Request request) {
        request.logRequest();
        HttpConnector method = request.method;
        HttpURLConnection httpConnection = null;
        try {
            httpConnection = method.open(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If opening failed, whatever the exception, the result is 184 with no HTTP code or
        // headers.
        if (httpConnection == null) {
            Response exceptionResp = new Response();
            exceptionResp.setStatusCode(184);
            return exceptionResp;
        }

        final Response res = new Response();
        InputStream inputStream = null;
        ByteArrayOutputStream output = null;
        int overHttp;
        try {
            int code = httpConnection.getResponseCode();
            // -1 means no valid status line and gives 183; 401 or 403 give 181; any other 400 to
            // 599 gives 182. For example, 404 gives 182 with 404 kept through setCode.
            if (code == -1) {
                overHttp = 183;
            } else if (code == 401 || code == 403) {
                overHttp = 181;
            } else if ((code >= 400 && code <= 499)
                    || (code >= 500 && code <= 599)) {
                overHttp = 182;
            } else {
                overHttp = 0;
            }
            // This call comes before the early return, so it gets every code obtained, 200
            // included.
            HttpsConfig.httpClient.reportHttpError(code, request.url);
            if (overHttp != 0) {
                res.setStatusCode(overHttp);
                res.setCode(code);
                return res;
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : httpConnection
                    .getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key, so that entry is
                // skipped; only the first value of each header is kept.
                if (entry.getKey() == null) {
                    continue;
                }
                headers.put(entry.getKey(), entry.getValue().get(0));
            }
            res.setHeaders(headers);
            res.setCode(code);

            // Method 4 and these status codes carry no body
            if (method.getMethod() == 4
                    || (code >= 100 && code < 200) || code == 204 || code == 304) {
                res.setStatusCode(0);
                res.setJson(true);
                res.logResponse();
                return res;
            }
            try {
                // getInputStream throws IOException for error replies, so the error stream is
                // tried instead; it may be null, which gives 183.
                inputStream = httpConnection.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                inputStream = httpConnection.getErrorStream();
            }

            if (inputStream == null) {
                res.setStatusCode(183);
                return res;
            }
            output = new ByteArrayOutputStream();

            int readBytes;
            final byte[] buffer = new byte[16 * 1024];
            while (-1 != (readBytes = inputStream.read(buffer))) {
                output.write(buffer, 0, readBytes);
            }
            byte[] contents = output.toByteArray();

            // This is the declared header value, -1 when absent, so it can differ from
            // contents.length.
            int length = httpConnection.getContentLength();
            res.setContent(length, contents);
            res.setJson(true);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            res.setStatusCode(184);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            res.setStatusCode(187);
        } catch (IOException e) {
            e.printStackTrace();
            res.setStatusCode(185);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                httpConnection.disconnect();
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        res.logResponse();
        return res;
    }
}
