/*
 * Parses a block captcha response into a base64-decoded background image, a base64-decoded piece
 * image and the captcha id that the check request later sends.
 */
package cn.m4399.operate.account.verify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONObject;

import app.json.callback.JsonResultHandler;

final class BlockCaptchaData implements JsonResultHandler
{
    private static final int CODE_OK = 100;

    String captchaId;
    Bitmap backgroundBitmap;
    Bitmap pieceBitmap;

    @Override
    public final boolean isSuccess(final int stateCode, final JSONObject orig) {
        // Success depends only on the body's code field, not on the transport state code.
        return orig.optInt("code") == CODE_OK;
    }

    @Override
    public final void parse(final JSONObject result)
    {
        final byte[] imgBytes = Base64.decode(result.optString("img"), Base64.DEFAULT);
        final Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        // Only the top third of the decoded image is kept as the background, e.g. a 300x450 image
        // becomes 300x150.
        backgroundBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 3);

        final byte[] imgBytes2 = Base64.decode(result.optString("img2"), Base64.DEFAULT);
        pieceBitmap = BitmapFactory.decodeByteArray(imgBytes2, 0, imgBytes2.length);

        captchaId = result.optString("captchaId");
    }
}
