/*
 * Full-screen web page that waits for the page script to report that a restriction has been
 * lifted, then acts on it when the fragment is destroyed. Scripts reach native code through two
 * bridges: "AppBridge", which is the fragment itself with send, and "android", the inner interface
 * for device info and closing. Both bridges only raise the liftRestrict flag. The follow-up work
 * runs once in onDestroy: it requests fresh user info and tells the SDK's init callback the result
 * is a success.
 */
package cn.m4399.operate.aga.auth;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.provider.OperateSdk;

import app.operate.Result;

import org.json.JSONException;
import org.json.JSONObject;

public class ForeignFragment extends HtmlFullScreenFragment {
    /**
     * Written from bridge calls and read only in onDestroy, so a page that never reports a
     * matching event closes without any follow-up.
     */
    private boolean liftRestrict;

    @Override
    public final void onDestroy() {
        if (liftRestrict) {
            // The callback is built while the fragment still has its activity, so UserInfoCallback
            // can capture the application context before the fragment goes away.
            OperateSdk.getInstance().fetchUserInfo(new UserInfoCallback(this));
            if (OperateSdk.getInstance().getInitCallback() != null) {
                OperateSdk.getInstance().getInitCallback().onResult(Result.SUCCESS);
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        webView.addJavascriptInterface(new ForeignJsInterface(), "android");
        webView.addJavascriptInterface(this, "AppBridge");
        super.onViewCreated(view, savedInstanceState);
    }

    @JavascriptInterface
    public void send(String json) {
        String name;
        try {
            JSONObject obj = new JSONObject(json);
            name = obj.optString("name", "");
            // Only these three event names count. Any other name, or a missing one, which
            // optString turns into "", returns without touching the flag. Malformed JSON is only
            // logged.
            if (!"sec:abroad/realname/success".equals(name)
                    && !"sec:guardian/updated".equals(name)
                    && !"sec:realname/updated".equals(name)) {
                return;
            }
            liftRestrict = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class ForeignJsInterface {

        @JavascriptInterface
        public String device() {
            return OperateSdk.getInstance().getDeviceInfo();
        }

        @JavascriptInterface
        public void finishActivity(String json) {
            // Closing through this bridge always counts as a lift, even without a send event, so
            // onDestroy will refresh the user.
            liftRestrict = true;
            closeActivity();
        }
    }
}
