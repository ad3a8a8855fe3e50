package cn.m4399.operate.account.verify;

import java.util.AbstractMap;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.RequestSigner;
import cn.m4399.operate.support.network.Request;
import app.domain.JsonResponseParser;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;

/**
 * Sends the sms code request together with the captcha answer.
 */
final class SmsCodeSender {

    /**
     * Null until the first captcha load succeeds. CaptchaLoader sets it.
     */
    String captchaId;
    /**
     * Callbacks cast this host to SmsCaptchaDialog.
     */
    final SmsSenderHost listener;

    SmsCodeSender(SmsSenderHost listener) {
        this.listener = listener;
    }

    /**
     * Async asks the server to send the sms code to the phone.
     *
     * @param chars  The chars displayed on the captcha picture.
     * @param phone  The phone number.
     * @param userId The login user id.
     */
    final void sendSms(String chars, final String phone, String userId) {
        // A null answer becomes "". An empty answer is still sent.
        chars = (null == chars || chars.isEmpty()) ? "" : chars;

        final Request req = Request.post();
        req.setUrl("https://m.openapi.example/openapiv2/oauth-smPhoneSms.html");
        AbstractMap<String, String> params = OperateSdk.getInstance().getUidParams(userId);
        params.put("captcha_id", captchaId);
        params.put("captcha_code", chars);
        // The phone is sent through RequestSigner.encodeParam, not as plain digits.
        params.put("phone", RequestSigner.encodeParam("TiXOU", phone));
        req.addBodyParams(params);

        req.enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
            @Override
            public void onResult(Result<JsonResponseParser> rlt) {
                final int code = rlt.getCode();
                // 200 starts the countdown, 10211 closes the dialog with the phone error text, and
                // any other code loads a new captcha and shows the server message.
                if (code == 200) {
                    ((SmsCaptchaDialog) listener).onVerifySuccess();
                } else if (code == 10211) {
                    ((SmsCaptchaDialog) listener).onPhoneFormatError(ResourceUtils.getString(
                            ResourceIds.m4399_ope_verify_sms_phone_number_err_text));
                } else {
                    ((SmsCaptchaDialog) listener).onVerifyFailed(rlt.getMessage());
                }
            }
        });
    }

    /**
     * A marker with no methods. Hosts are reached by casting.
     */
    public interface SmsSenderHost {
    }
}
