/*
 * Sends the slider position the user chose for checking. The offset is wrapped in a small JSON
 * object, encrypted with AES in CBC mode under a key hashed from a fixed string and a fixed IV,
 * base64-encoded and sent with the captcha id; the reply goes to the dialog's success or failure
 * handler.
 */
package cn.m4399.operate.account.verify;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import app.domain.JsonResponseParser;
import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.support.network.Request;

final class BlockVerifyPresenter
{
  /**
   * Filled by the captcha callback; requestCheck reads its id, so a captcha must have loaded
   * before a check is requested.
   */
  BlockCaptchaData captcha;
  final BlockVerifyView view;

  public interface BlockVerifyView
  {
  }

  BlockVerifyPresenter(final BlockVerifyView view) {
    this.view = view;
  }

  final void requestCheck(final int offset) {
    // Locale.US keeps the digits ASCII, e.g. offset 57 becomes {"x":57}.
    final String json = String.format(Locale.US, "{\"x\":%d}", offset);
    byte[] encryptBytes = json.getBytes();
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update("YOUR_CAPTCHA_KEY".getBytes("utf-8"));
      // An MD5 digest is 16 bytes, which makes this an AES-128 key.
      final byte[] key = md.digest();
      final SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
      final IvParameterSpec sKeySpec = new IvParameterSpec("79c83220d9974edf".getBytes());
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, keySpec, sKeySpec);
      encryptBytes = cipher.doFinal(json.getBytes());
    } catch (Exception e) {
      e.printStackTrace();
    }


    // Base64.DEFAULT inserts line breaks, which are stripped so the value fits a single query
    // parameter.
    final String encryption = Base64.encodeToString(encryptBytes, Base64.DEFAULT).replace("\n", "");

    final Request req = Request.get();
    req.setUrl("https://m.sdkapi.example/captcha/jigsaw-check.html");
    req.addQueryParam("refer", "sdk");
    req.addQueryParam("captchaId", captcha.captchaId);
    req.addQueryParam("v", encryption);
    req.enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
      @Override
      public final void onResult(final Result<JsonResponseParser> result) {
        // Code 100 marks a passed check; the returned token and the captcha id become the
        // parameters handed to the dialog.
        if (result.getCode() == 100) {
          final JSONObject rawData = result.getData().getResponse();

          final ParamMap param = new ParamMap();
          param.put("v_token", rawData.optString("token"));
          param.put("captcha_id", captcha.captchaId);
          param.put("type", "0");
          ((BlockVerifyDialog) view).onVerifySuccess(param);
        } else {
          ((BlockVerifyDialog) view).onVerifyFailed(result.getMessage());
        }
      }
    });
  }
}
