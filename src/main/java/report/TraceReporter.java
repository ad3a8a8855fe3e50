/*
 * Collects trace fields in a map that starts with traceKey set to onekey. send adds tc, the
 * milliseconds since startTimer, and fires a GET with every field as a query parameter, ignoring
 * the reply. startTimer must run first for tc to be an elapsed time; otherwise startTime is 0 and
 * tc is the current epoch time in milliseconds.
 */
package report;

import cn.m4399.operate.support.network.Request;

import java.util.HashMap;

public final class TraceReporter {
    private long startTime;
    private final HashMap params = new HashMap();

    public TraceReporter() {
        params.put("traceKey", "onekey");
    }

    public final void setAction(String action) {
        params.put("action", action);
    }

    // Sends the collected trace together with the time elapsed since startTimer()
    public final void send() {
        // The same map is reused, so a second send carries the same fields with a fresh tc.
        HashMap<String, String> queryParams = params;
        queryParams.put("tc", String.valueOf(System.currentTimeMillis() - startTime));
        Request request = Request.get();
        request.setUrl("https://stats.example/8010/o.jpg");
        request.addQueryParams(queryParams);
        request.executeIgnoringResult();
    }

    public final void setFilter(String platform, String jarv, String sdkv) {
        // The three parts are joined with colons, so a, b and c give a:b:c.
        params.put("filter", platform + ":" + jarv + ":" + sdkv);
    }

    public final void startTimer() {
        startTime = System.currentTimeMillis();
    }
}
