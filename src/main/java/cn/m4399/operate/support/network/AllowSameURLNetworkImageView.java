package cn.m4399.operate.support.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

/**
 * An image view that loads its picture on every bind, even for the url it already shows (Volley's
 * NetworkImageView skips that), and shows the loaded bitmap through the transformations.
 */
public class AllowSameURLNetworkImageView extends ImageView {
    int defaultImageResId;
    int errorImageResId;
    private ImageRequest.Transformation[] transformations;
    private ImageLoader.ImageContainer container;

    public AllowSameURLNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    public final void setErrorImageResId(int errorImageResId) {
        this.errorImageResId = errorImageResId;
    }

    /**
     * Drops the previous load and starts a new one; SameUrlImageListener shows the default image
     * until the bitmap arrives, and the error image if it fails.
     */
    final void bindImage(String url, ImageRequest loader,
                         ImageRequest.Transformation[] transformations) {
        release();
        this.transformations = transformations;
        container = loader.get(url, new SameUrlImageListener(this));
    }

    /**
     * Cancels the load in flight. A delivered bitmap has nothing left to cancel.
     */
    public final void release() {
        if (container != null && container.getBitmap() == null) {
            container.cancelRequest();
        }
        container = null;
    }

    @Override
    public final void setImageBitmap(Bitmap bitmap) {
        // As in NetworkImageView: the last transformation's drawable is shown, else the bitmap.
        if (bitmap != null && transformations != null) {
            RoundedBitmapDrawable drawable = null;
            for (ImageRequest.Transformation transformation : transformations) {
                drawable = transformation.transform(new BitmapDrawable(getResources(), bitmap));
            }
            if (drawable != null) {
                super.setImageDrawable(drawable);
                return;
            }
        }
        super.setImageBitmap(bitmap);
    }
}
