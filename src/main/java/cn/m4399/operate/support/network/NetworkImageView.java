/*
 * Displays Volley-loaded bitmaps after passing them through optional transformations. loadUrl and
 * loadWithTransforms store the transformations and then start the load. Volley later delivers the
 * bitmap to setImageBitmap, which replaces it with the transformed drawable when there is one.
 */
package cn.m4399.operate.support.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.util.AttributeSet;

/**
 * To handle the transformations of images.
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {
    private ImageRequest.Transformation[] transformations;

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * transformations is assigned before the load is started, as a cached bitmap reaches
     * setImageBitmap within setImageUrl.
     */
    final void loadWithTransforms(String url, ImageRequest imageRequest,
                                  ImageRequest.Transformation... transformations) {
        this.transformations = transformations;
        setImageUrl(url, imageRequest);
    }

    /**
     * Uses the shared default loader, so the in-memory LRU cache is shared with every other caller
     * of getDefault.
     */
    public final void loadUrl(final String url, ImageRequest.Transformation... transformations) {
        this.transformations = transformations;
        setImageUrl(url, ImageRequest.getDefault());
    }

    @Override
    public final void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null && transformations != null) {
            RoundedBitmapDrawable drawable = null;
            // Each transformation receives a fresh drawable made from the original bitmap, and
            // only the last one's result is shown.
            for (ImageRequest.Transformation transformation : transformations) {
                drawable = transformation.transform(new BitmapDrawable(bitmap));
            }
            // If there are no transformations, or they all return null, the plain bitmap is shown.
            if (drawable != null) {
                super.setImageDrawable(drawable);
                return;
            }
        }

        super.setImageBitmap(bitmap);
    }
}
