package report;

import A1.l;
import A1.o;
import A1.r_2;
import A1.v_2;
import A1.w_2;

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

public final class ErrorReportRequest extends o {
    JSONObject body;

    public ErrorReportRequest(JSONObject body) {
        // Failures are only printed. Nothing retries.
        super(1, "https://trace.example/trace/com.example.quicklogin/v1.0/android/",
                new r_2.a_2() {
                    @Override
                    public final void b(v_2 volleyError) {
                        volleyError.printStackTrace();
                    }
                });
        this.body = body;
    }

    /**
     * Builds {"Msgs": {appId: {"onekey_report_error": [messages…]}}}. With no messages, an empty
     * array is still sent. A JSONException means nothing is enqueued.
     */
    public static void report(JSONObject... messages) {
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < messages.length; i++) {
                array.put(i, messages[i]);
            }
            JSONObject payload = new JSONObject().put("Msgs", new JSONObject().put(SdkFacade.getInstance().getAppId(), new JSONObject().put("onekey_report_error", array)));
            HttpsConfig.enqueue(new ErrorReportRequest(payload));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void e(Object obj) {
        String str = (String) obj;
        Logger.debugFormat("****** [report exception] %s", String.valueOf(this.body));
        Logger.debugFormat("****** [report exception] %s", str);
    }

    @Override
    public final byte[] h() {
        try {
            // A null body gives no bytes.
            if (this.body != null) {
                return this.body.toString().getBytes("utf-8");
            }
            return null;
        } catch (UnsupportedEncodingException e) {
            w_2.f(this.body, "utf-8");
            return null;
        }
    }

    @Override
    public final Map<String, String> k() throws A1.a_2 {
        HashMap hashMap = new HashMap();
        hashMap.put("Content-Type", "application/json");
        hashMap.put("User-Agent", RequestHeaders.getUserAgent());
        return hashMap;
    }

    @Override
    protected final r_2<String> y(l response) {
        String str;
        byte[] data = response.b;
        try {
            str = new String(data, B1.e_2.c("ISO-8859-1", response.c));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the named one is unsupported.
            str = new String(data);
        }
        return r_2.b(str, B1.e_2.b(response));
    }
}
