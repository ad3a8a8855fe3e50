/*
 * Turns a loaded avatar bitmap into an anti-aliased, dithered RoundedBitmapDrawable for
 * ImageRequest. The corner radius equals the bitmap width, e.g. 120 for a 120 px wide image, more
 * than its half width of 60. A radius that large rounds the whole edge, giving a circle for a
 * square bitmap.
 */
package cn.m4399.operate.account;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import cn.m4399.operate.support.network.ImageRequest;
import app.operate.ResourceUtils;

public final class RoundedAvatarTransform implements ImageRequest.Transformation {

    @Override
    public RoundedBitmapDrawable transform(BitmapDrawable source) {
        Bitmap bitmap = source.getBitmap();
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(ResourceUtils.getResources(), bitmap);
        drawable.setCornerRadius(bitmap.getWidth());
        drawable.setAntiAlias(true);
        drawable.setDither(true);
        return drawable;
    }
}
