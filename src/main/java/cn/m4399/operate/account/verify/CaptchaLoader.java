/*
 * Handles the response to a captcha picture request. On code 200 it stores the returned captcha id
 * in the shared SmsCodeSender, so the next sendSms call sends that id. It then decodes the base64
 * image into a bitmap and hands it to the captcha dialog. Any other code tells the dialog that the
 * load failed.
 */
package cn.m4399.operate.account.verify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONObject;

import app.domain.JsonResponseParser;
import app.operate.Result;
import app.operate.ResultCallback;

final class CaptchaLoader implements ResultCallback<JsonResponseParser> {
    final SmsCodeSender sender;

    CaptchaLoader(SmsCodeSender sender) {
        this.sender = sender;
    }

    @Override
    public void onResult(Result<JsonResponseParser> rlt) {
        final SmsCodeSender sender = this.sender;

        int code = rlt.getCode();
        if (code != 200) {
            ((SmsCaptchaDialog) sender.listener).onCaptchaLoadFailed();
            return;
        }
        // The captcha picture comes encoded in base64.
        final JSONObject answer = rlt.getData().getResponse();
        sender.captchaId = answer.optString("captcha_id");
        byte[] bytes = Base64.decode(answer.optString("image"), Base64.DEFAULT);
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        ((SmsCaptchaDialog) sender.listener).onCaptchaLoadSuccess(bmp);
    }
}
