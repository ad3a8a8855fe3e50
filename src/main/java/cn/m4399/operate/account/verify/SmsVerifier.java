package cn.m4399.operate.account.verify;

import java.util.AbstractMap;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.RequestSigner;
import cn.m4399.operate.support.network.Request;
import app.domain.JsonResponseParser;
import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;

/**
 * Verifies the phone number and SMS captcha.
 */
final class SmsVerifier {
    /**
     * Callbacks cast this host to SmsVerifyDialog.
     */
    final SmsVerifierHost listener;

    SmsVerifier(SmsVerifierHost listener) {
        this.listener = listener;
    }

    /**
     * Async verifies the phone number and SMS code with the server.
     *
     * @param smsCode The SMS code.
     * @param phone   The phone number.
     */
    final void verifySmsCode(final String smsCode, final String phone) {
        ((SmsVerifyDialog) listener).showLoading();

        // Uses device params, unlike the uid params used for sending the code.
        AbstractMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("phone", RequestSigner.encodeParam("TiXOU", phone));
        params.put("sms_code", smsCode);

        // Verify the phone number and sms code with server.
        Request req = Request.post();
        req.setUrl("https://m.openapi.example/openapiv2/oauth-doPhoneValidate.html");
        req.addBodyParams(params);

        req.enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
            @Override
            public void onResult(Result<JsonResponseParser> rlt) {
                final int code = rlt.getCode();
                if (code == 200) {
                    // On success the map holds the plain phone, the code, type "1" and the server
                    // message, and it goes to the result callback.
                    final ParamMap params = new ParamMap();
                    params.put("phone", phone);
                    params.put("sms_code", smsCode);
                    params.put("type", "1");
                    params.put("message", rlt.getMessage());
                    ((SmsVerifyDialog) listener).onVerifySuccess(params);
                } else {
                    // On failure the dialog stays open for another try. hideLoading runs in both
                    // branches.
                    ActivityHelper.showToastText(rlt.getMessage());
                }
                ((SmsVerifyDialog) listener).hideLoading();
            }
        });
    }

    /**
     * The host to notify the results operating on the SMS captcha.
     */
    public interface SmsVerifierHost {
    }
}
