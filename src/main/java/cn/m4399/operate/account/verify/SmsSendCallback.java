/*
 * Handles the response to the send-code button's request. Code 200 makes the SMS verify dialog
 * move to the captcha step through requestCaptcha, and a connection error shows a network toast.
 * Any other failure that carries a config object shows a message dialog built from its content and
 * first button name; that button finishes the owner activity. Without a config object, nothing is
 * shown.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;
import app.domain.JsonResponseParser;
import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;

final class SmsSendCallback implements ResultCallback<JsonResponseParser> {
    final SmsVerifier verifier;

    SmsSendCallback(SmsVerifier verifier) {
        this.verifier = verifier;
    }

    @Override
    public void onResult(Result<JsonResponseParser> rlt) {
        int code = rlt.getCode();
        // The connect error is checked first, so the response body is read only when a reply
        // arrived.
        if (code != 200) {
            if (rlt.isConnectError()) {
                ActivityHelper.showToastRes(ResourceIds.m4399_network_error_no_connection);
            } else {
                JSONObject config = rlt.getData().getResponse().optJSONObject("config");
                SmsVerifyDialog dialog = (SmsVerifyDialog) verifier.listener;
                if (config != null) {
                    // Show the server's message, its button finishes the owner activity.
                    JSONArray buttons = config.optJSONArray("buttons");
                    // With no buttons, the name falls back to an empty string.
                    String buttonName = buttons != null && buttons.length() > 0
                            ? buttons.optJSONObject(0).optString("name", "") : "";
                    Activity ownerActivity = dialog.getOwnerActivity();
                    AbsDialog.DialogParams params = new AbsDialog.DialogParams();
                    params.setNegativeText(buttonName, new FinishClickListener(dialog));
                    String content = config.optString("content");
                    new MessageDialog(ownerActivity, params, content).show();
                }
            }
        } else {
            ((SmsVerifyDialog) verifier.listener).requestCaptcha();
        }
    }
}
