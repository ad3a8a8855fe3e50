/*
 * Loads network images through Volley's ImageLoader. The cache mode chosen in create fixes both
 * the in-memory cache and whether Volley may store the response. A caller sets the url,
 * placeholder and error images, headers, transformations and callback, then calls applyTo. applyTo
 * hands this loader to the view, and ImageLoader then calls makeImageRequest to build the actual
 * request. create reads HttpsConfig.requestQueue, so HttpsConfig must be initialized before any
 * instance is created.
 */
package cn.m4399.operate.support.network;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.util.LruCache;
import android.widget.ImageView;

import app.operate.Result;
import app.operate.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to load image in network, support custom cache, transformation, adding headers, and
 * callbacks to deal with the response data.
 * <p>
 * Use {@link #applyTo(NetworkImageView)} or {@link #applyTo(AllowSameURLNetworkImageView)} to set
 * image on view.
 */
public final class ImageRequest extends ImageLoader {
    /**
     * Built once by getDefault with mode 2, which keeps an in-memory LRU cache but does not let
     * Volley store the response.
     */
    static ImageRequest defaultInstance;
    private String url;
    private int cacheMode;
    private Transformation[] transformations;
    /**
     * Stays null until addRefererHeader is called, and is copied into every request this loader
     * builds.
     */
    private HashMap headers;
    /**
     * Called only from onGetImageError, with Result.FAILED; the success path does not notify it.
     */
    private ResultCallback<Void> callback;
    /**
     * A value of 0 means unset, and applyTo then leaves the view's own placeholder and error
     * images as they are.
     */
    private int placeholderRes;
    private int errorRes;

    private ImageRequest(RequestQueue queue, BitmapCache imageCache) {
        super(queue, imageCache);
    }

    public static ImageRequest getDefault() {
        if (defaultInstance == null) {
            defaultInstance = create(2);
        }
        return defaultInstance;
    }

    /**
     * Create loading request for the given cache mode. Modes 0 and 1 keep no in-memory cache.
     *
     * @param cacheMode The cache mode.
     */
    public static ImageRequest create(int cacheMode) {
        BitmapCache imageCache;

        // Mode 0 uses no memory cache and no stored response; mode 1 uses no memory cache but
        // stores the response; mode 2 uses an LRU memory cache without storing; mode 3 uses both.
        // Any other value behaves like mode 2.
        switch (cacheMode) {
            case 0:
            case 1:
                imageCache = new NoCache();
                break;
            default:
                imageCache = new LruBitmapCache();
        }

        ImageRequest imageRequest = new ImageRequest(HttpsConfig.requestQueue, imageCache);
        imageRequest.cacheMode = cacheMode;
        return imageRequest;
    }

    @Override
    protected final com.android.volley.Request<Bitmap> makeImageRequest(
            String requestUrl, int maxWidth, int maxHeight,
            ImageView.ScaleType scaleType, final String key) {
        // Hands the decoded bitmap back to ImageLoader under the same cache key, so the cache is
        // filled and waiting views get the image.
        com.android.volley.Response.Listener listener = new com.android.volley.Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Bitmap bitmap = (Bitmap) response;
                onGetImageSuccess(key, bitmap);
            }
        };

        com.android.volley.Response.ErrorListener listener2 = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onGetImageError(key, error);
            }
        };

        // Decodes to ARGB_8888, scaled to fit maxWidth and maxHeight with the view's scale type.
        final com.android.volley.Request<Bitmap> request = new com.android.volley.toolbox.ImageRequest(requestUrl, listener,
                maxWidth, maxHeight, scaleType, Bitmap.Config.ARGB_8888, listener2) {
            @Override
            public Map<String, String> getHeaders() {
                // This runs when the request is sent, and it returns a fresh copy so Volley never
                // holds the shared map.
                if (headers != null) {
                    return new HashMap<String, String>(headers);
                } else {
                    return new HashMap<String, String>();
                }
            }
        };
        // Modes 1 and 3 let the request be cached.
        request.setShouldCache(cacheMode == 1 || cacheMode == 3);
        return request;
    }

    @Override
    protected final void onGetImageError(String key, VolleyError error) {
        // The superclass call comes first so ImageLoader finishes its in-flight entry and notifies
        // the views before the callback runs.
        super.onGetImageError(key, error);
        if (callback != null) {
            callback.onResult(Result.FAILED);
        }
    }

    public final void setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    public final void setErrorRes(int errorRes) {
        this.errorRes = errorRes;
    }

    /**
     * Add referer header.
     */
    public final void addRefererHeader() {
        // The map is created on first use, and repeated calls just overwrite the same key.
        if (headers == null) {
            headers = new HashMap();
        }

        // add referer here
        headers.put("referer", "4399");
    }

    /**
     * Load image to an {@link AllowSameURLNetworkImageView}.
     */
    public final void applyTo(AllowSameURLNetworkImageView view) {
        if (placeholderRes != 0) {
            view.setDefaultImageResId(placeholderRes);
        }
        if (errorRes != 0) {
            view.setErrorImageResId(errorRes);
        }

        // This view keeps the url, loader and transformations together and loads through
        // SameUrlImageListener.
        view.bindImage(url, this, transformations);
    }

    /**
     * Load image to a {@link NetworkImageView}.
     */
    public final void applyTo(NetworkImageView view) {
        if (placeholderRes != 0) {
            view.setDefaultImageResId(placeholderRes);
        }
        if (errorRes != 0) {
            view.setErrorImageResId(errorRes);
        }

        // The transformations are stored before loading starts, so even a cached bitmap gets
        // transformed.
        view.loadWithTransforms(url, this, transformations);
    }

    public final void setCallback(ResultCallback<Void> callback) {
        this.callback = callback;
    }

    public final void setTransformations(Transformation... transformations) {
        this.transformations = transformations;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Used to do transformations for image.
     */
    public interface Transformation {
        /**
         * Do something with the image bitmap.
         *
         * @return transformed RoundedBitmapDrawable result.
         */
        RoundedBitmapDrawable transform(BitmapDrawable drawable);
    }

    /**
     * Every lookup misses and every put is dropped, so each load goes to the request queue.
     */
    static final class NoCache implements BitmapCache {
        @Override
        public final Bitmap getBitmap(String url) {
            return null;
        }

        @Override
        public final void putBitmap(String key, Bitmap bitmap) {
        }
    }

    public interface BitmapCache extends ImageLoader.ImageCache {
    }

    /**
     * Used to cache bitmap with LruCache.
     */
    public static final class LruBitmapCache extends LruCache<String, Bitmap> implements BitmapCache {

        public LruBitmapCache() {
            // The budget is measured in bytes, here 8 MiB (8,388,608).
            super(8 * 1024 * 1024);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // This measures the bitmap's pixel bytes so it matches the byte budget. For example, a
            // 100x100 ARGB_8888 bitmap is 400 × 100 = 40,000 bytes, so about 209 of them fit.
            return value.getRowBytes() * value.getHeight();
        }

        @Override
        public final Bitmap getBitmap(String key) {
            return get(key);
        }

        @Override
        public final void putBitmap(String key, Bitmap value) {
            put(key, value);
        }
    }
}
