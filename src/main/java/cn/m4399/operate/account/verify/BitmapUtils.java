/*
 * Produces new bitmaps from an existing one: one with its corners clipped to a rounded rectangle,
 * and one scaled to a target height with its aspect ratio kept.
 */
package cn.m4399.operate.account.verify;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public final class BitmapUtils
{
  static Bitmap roundCorners(final Bitmap initial, final int radii)
  {
    final int width = initial.getWidth();
    final int height = initial.getHeight();
    final Paint paint = new Paint();
    paint.setAntiAlias(true);
    final Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(rounded);
    canvas.drawRoundRect(new RectF(0, 0, width, height), (float) radii, (float) radii, paint);
    // SRC_IN keeps the source pixels only where the rounded rectangle was drawn, so the corners
    // outside it stay transparent.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(initial, 0, 0, paint);
    return rounded;
  }

  static Bitmap scaleToHeight(final Bitmap initial, final int height)
  {
    final int width = initial.getWidth();
    final int old_height = initial.getHeight();
    // Width follows the height ratio in integer math, e.g. 300x200 scaled to height 100 gives
    // width 150; an original height of zero would divide by zero.
    final int new_width = (width * height) / old_height;

    final Matrix m = new Matrix();
    m.postScale((float) new_width / width, (float)height / old_height);

    return Bitmap.createBitmap(initial, 0, 0, width, old_height, m, true);
  }
}
