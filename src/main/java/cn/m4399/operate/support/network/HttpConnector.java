package cn.m4399.operate.support.network;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The HTTP methods of {@link Request}, with Volley's method codes, and the plain connection that
 * synchronous requests (NetworkExecutor) and HEAD probes run on.
 */
public enum HttpConnector {
    GET(0, "GET"),
    POST(1, "POST"),
    HEAD(4, "HEAD");

    private final int method;
    final String methodName;

    HttpConnector(int method, String methodName) {
        this.method = method;
        this.methodName = methodName;
    }

    /**
     * Joins the params as URL-encoded (UTF-8) key=value pairs with '&'. For example, {a=1, b=x y}
     * gives "a=1&b=x+y"; a null or empty map gives "".
     */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder encoded = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encoded.append('=');
                encoded.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return encoded.toString();
    }

    /**
     * Volley's code of this method (Request.Method): 0 GET, 1 POST, 4 HEAD.
     */
    public final int getMethod() {
        return method;
    }

    /**
     * Opens a connection to the request's built url with its method, headers and 15 s timeouts;
     * a POST sends its body as a form. Nothing else is read, so a HEAD or GET connects when the
     * caller first asks for the response.
     */
    public final HttpURLConnection open(Request request) throws IOException {
        URL url = new URL(HttpsConfig.rewrite(request.buildUrl()));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(methodName);
        for (Map.Entry<String, String> header : request.headers.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (this == POST) {
            byte[] body = encodeParams(request.body).getBytes("UTF-8");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            try {
                OutputStream output = connection.getOutputStream();
                try {
                    output.write(body);
                } finally {
                    output.close();
                }
            } catch (IOException e) {
                connection.disconnect();
                throw e;
            }
        }
        return connection;
    }
}
