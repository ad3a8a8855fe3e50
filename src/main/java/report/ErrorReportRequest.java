/*
 * Volley request that POSTs, as method 1, a JSON error report to a fixed trace endpoint. report
 * wraps the given messages as an array under onekey_report_error, keyed by the app id inside Msgs,
 * and enqueues the request. The body is sent as UTF-8 JSON with a JSON content type and the SDK
 * user agent. The reply is decoded with the charset from its headers, falling back to ISO-8859-1,
 * and is only logged along with the body that was sent; errors are printed.
 */
package report;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import account.SdkFacade;

import app.operate.Logger;

import cn.m4399.operate.support.network.HttpsConfig;
import cn.m4399.operate.support.network.RequestHeaders;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorReportRequest extends Request<String> {
    JSONObject body;

    public ErrorReportRequest(JSONObject body) {
        super(1, "https://trace.example/trace/com.example.quicklogin/v1.0/android/",
                new Response.ErrorListener() {
                    @Override
                    public final void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                    }
                });
        this.body = body;
    }

    public static void report(JSONObject... messages) {
        try {
            JSONArray array = new JSONArray();
            // Messages are placed by index so the array keeps argument order; with no arguments an
            // empty array is still sent.
            for (int i = 0; i < messages.length; i++) {
                array.put(i, messages[i]);
            }
            // Produces {"Msgs":{appId:{"onekey_report_error":[...]}}}.
            JSONObject payload = new JSONObject().put("Msgs", new JSONObject().put(SdkFacade.getInstance().getAppId(), new JSONObject().put("onekey_report_error", array)));
            HttpsConfig.enqueue(new ErrorReportRequest(payload));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void deliverResponse(String str) {
        Logger.debugFormat("****** [report exception] %s", String.valueOf(this.body));
        Logger.debugFormat("****** [report exception] %s", str);
    }

    @Override
    public final byte[] getBody() {
        try {
            // A null body produces a request with no payload.
            if (this.body != null) {
                return this.body.toString().getBytes("utf-8");
            }
            return null;
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", this.body, "utf-8");
            return null;
        }
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        HashMap hashMap = new HashMap();
        hashMap.put("Content-Type", "application/json");
        hashMap.put("User-Agent", RequestHeaders.getUserAgent());
        return hashMap;
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        String str;
        byte[] data = response.data;
        try {
            // parseCharset returns the charset named in Content-Type, or the default given here.
            str = new String(data, HttpHeaderParser.parseCharset(response.headers, "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset.
            str = new String(data);
        }
        // Cache headers are parsed from the response, so Volley can cache according to them.
        return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
    }
}
