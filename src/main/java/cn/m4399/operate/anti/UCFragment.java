/*
 * Full-screen web page that exposes a clientNegotiation object to JavaScript. Its getClient method
 * returns a JSON string describing the platform, device model, OS release, SDK and app id.
 */
package cn.m4399.operate.anti;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.provider.OperateSdk;

import org.json.JSONException;
import org.json.JSONStringer;

public class UCFragment extends HtmlFullScreenFragment {
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The bridge is added before the superclass's onViewCreated, so it is already in place
        // when that method runs.
        webView.addJavascriptInterface(new Negotiation(), "clientNegotiation");
        super.onViewCreated(view, savedInstanceState);
    }

    private static class Negotiation {

        /**
         * Called from page JavaScript on the WebView's bridge thread, not the UI thread; it only
         * reads static and SDK values.
         */
        @JavascriptInterface
        public String getClient() {
            JSONStringer client = new JSONStringer();
            try {
                client.object()
                        .key("platform")
                        .value("Android")
                        .key("model")
                        .value(android.os.Build.MODEL)
                        .key("version")
                        .value(Build.VERSION.RELEASE)
                        .key("sdkName")
                        .value("op")
                        .key("sdkVersion")
                        .value(OperateSdk.getSdkVersion())
                        .key("appId")
                        .value(OperateSdk.getInstance().getConfig().basic.clientId)
                        .key("appVersion")
                        .value("Android")
                        .key("supportForeignUser")
                        .value(true)
                        .endObject();
            } catch (JSONException e) {
                e.printStackTrace();

                // Any JSON error returns an empty object, so the page always receives JSON it can
                // parse.
                return "{}";
            }
            return client.toString();
        }
    }
}
