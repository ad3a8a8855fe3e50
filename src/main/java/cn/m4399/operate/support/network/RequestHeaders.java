/*
 * Builds the header map for each Request, which at present holds just a User-Agent. The User-Agent
 * starts from the http.agent system property and is wrapped with the names of the SDK's extra
 * request options.
 */
package cn.m4399.operate.support.network;

import app.operate.SdkContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The HTTP headers that will send to server.
 * <p>
 * Use {@link #getHeaders()} to get the headers.
 */
public final class RequestHeaders {
    private HashMap<String, String> headers;

    static RequestHeaders create() {
        RequestHeaders httpHeaders = new RequestHeaders();

        httpHeaders.headers = new HashMap<String, String>();
        // A missing agent still adds the key, with an empty value, because putIfNotEmpty stores ""
        // for an empty value.
        Request.putIfNotEmpty("User-Agent", getUserAgent(), httpHeaders.headers);
        return httpHeaders;
    }

    public static String getUserAgent() {
        String userAgent = System.getProperty("http.agent");
        ArrayList<RequestOption> requestOptions = SdkContext.getOptions().extraList;
        if (requestOptions != null && requestOptions.size() > 0) {
            for (RequestOption option : requestOptions) {
                // Options are applied in list order. For example, with agent UA and the options [A
                // with variant 0, B with variant 1], the result is "A UA B".
                if (option.variant == 0) {
                    // prefix
                    userAgent = option.name + " " + userAgent;
                } else {
                    // suffix
                    userAgent = userAgent + " " + option.name;
                }
            }
        }
        return userAgent;
    }

    final HashMap<String, String> getHeaders() {
        return headers;
    }
}
