/*
 * Applies the server's reply to a captcha check to its CaptchaDialog. A "success" stat reports
 * result 0 through onVerifyResult and closes the dialog; anything else reloads the image and shows
 * the server's message.
 */
package pay.verify;

import app.domain.JsonResponseParser;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.res.ResourceIds;

import org.json.JSONObject;

/**
 * 验证码检查结果回调
 */
final class CaptchaCallback implements ResultCallback<JsonResponseParser> {

    final CaptchaDialog dialog;

    CaptchaCallback(CaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(Result<JsonResponseParser> result) {
        JsonResponseParser parser = result.getData();
        // A missing parser or response counts as an empty object, so stat falls back to "error"
        // and the failure branch runs with the network error text as the message.
        JSONObject extObject = parser == null || parser.getResponse() == null
                ? new JSONObject() : parser.getResponse();
        if ("success".equals(extObject.optString("stat", "error"))) {
            dialog.onVerifyResult(0);
            dialog.dismiss();
        } else {
            dialog.refreshCaptcha();
            dialog.showMessage(extObject.optString("msg",
                    ResourceUtils.getString(
                            ResourceIds.m4399_ope_pay_captcha_error_network)));
        }
    }
}
