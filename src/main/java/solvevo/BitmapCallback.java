/*
 * Decodes a downloaded response body into a bitmap, shrinks it when its pixel memory exceeds 8
 * MiB, and stores it in the shared BitmapCache under the key given at construction; a body that
 * fails to decode is dropped and nothing is cached.
 */
package solvevo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.support.network.Response;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

final class BitmapCallback implements ResultCallback<Response> {

    final BitmapCache cache;
    final String key;

    BitmapCallback(BitmapCache cache, String key) {
        this.cache = cache;
        this.key = key;
    }

    @Override
    public final void onResult(Result<Response> result) {
        if (result.getData() != null) {
            byte[] data = result.getData().getBody();

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (src == null) {
                return;
            }
            int size = src.getRowBytes() * src.getHeight();

            // The limit is 8 × 1048576 = 8,388,608 bytes, and the scale is the ratio rounded to
            // one decimal: a 16 MiB bitmap gives 8/16 = 0.5.
            if (size > 8 * 1048576) {
                // Locale.US keeps the decimal separator a period, so Float.parseFloat can read the
                // formatted text back.
                DecimalFormat fnum = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
                float scale = Float.parseFloat(fnum.format(8 * 1048576f / size));
                Matrix matrix = new Matrix();
                // The scale applies to both axes, so memory falls by its square: 0.5 leaves a
                // quarter.
                matrix.setScale(scale, scale);
                src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            }

            // The key is the image URL, which is the same string SolveVo stores as the PNG ad's
            // path.
            cache.bitmaps.put(key, src);
        }
    }
}
