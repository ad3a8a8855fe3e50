/*
 * Full-screen web page whose JavaScript can read the current user's uid, access token and client
 * id through a bridge object named operateSDK.
 */
package cn.m4399.operate.anti;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;

import org.json.JSONException;
import org.json.JSONStringer;

public class BBSFragment extends HtmlFullScreenFragment {
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The bridge is registered before the superclass's onViewCreated runs, so it is in place
        // for whatever that method does.
        webView.addJavascriptInterface(new BBSFragment.BBSJsInterface(), "operateSDK");
        super.onViewCreated(view, savedInstanceState);
    }

    private static class BBSJsInterface {
        /**
         * Builds a JSON object with the uid, accessToken and clientId keys from the SDK on each
         * call, so the page sees whatever user is logged in at that moment.
         */
        @JavascriptInterface
        public String getUser() {
            UserModel userModel = OperateSdk.getInstance().getUser();
            String userJson = "";
            try {
                userJson = new JSONStringer()
                        .object()
                        .key("uid")
                        .value(userModel.uid)
                        .key("accessToken")
                        .value(userModel.accessToken)
                        .key("clientId")
                        .value(OperateSdk.getInstance().getConfig().basic.clientId)
                        .endObject()
                        .toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Returns an empty string, not an empty object, when building the JSON fails.
            return userJson;
        }
    }
}
