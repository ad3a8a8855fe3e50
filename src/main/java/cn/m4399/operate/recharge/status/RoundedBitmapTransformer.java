/*
 * Image transformation that wraps a loaded bitmap in a rounded drawable, used for the
 * recommended-activity image.
 */
package cn.m4399.operate.recharge.status;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import util.StringUtils;
import app.operate.ResourceUtils;
import cn.m4399.operate.support.network.ImageRequest;

final class RoundedBitmapTransformer implements ImageRequest.Transformation {
    @Override
    public RoundedBitmapDrawable transform(BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        RoundedBitmapDrawable drawable2 = RoundedBitmapDrawableFactory.create(ResourceUtils.getResources(), bitmap);
        // The radius is 4dp on narrow screens and 8dp otherwise; anti-aliasing and dithering
        // smooth the curved edges.
        drawable2.setCornerRadius(ResourceUtils.dpToPx(StringUtils.isNarrowScreen() ? 4.0f : 8.0f));
        drawable2.setAntiAlias(true);
        drawable2.setDither(true);
        return drawable2;
    }
}
