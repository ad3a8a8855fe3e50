/*
 * Routes ImageLoader callbacks for an AllowSameURLNetworkImageView. A bitmap is shown when it
 * arrives, the default image is shown while it is missing, and the error image is shown on
 * failure.
 */
package cn.m4399.operate.support.network;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class SameUrlImageListener implements ImageLoader.ImageListener {
    final AllowSameURLNetworkImageView view;
    final boolean retry;

    SameUrlImageListener(AllowSameURLNetworkImageView view) {
        this.view = view;
        this.retry = false;
    }

    @Override
    public final void onResponse(final ImageLoader.ImageContainer container, boolean isImmediate) {
        final AllowSameURLNetworkImageView view = this.view;
        // The deferred path, which reposts the response to the view's message queue as
        // non-immediate, runs only when retry is true.
        if (isImmediate && retry) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    onResponse(container, false);
                }
            });
            return;
        }
        // An immediate callback for an uncached url carries no bitmap, so the default image is
        // shown until the load completes.
        if (container.getBitmap() != null) {
            view.setImageBitmap(container.getBitmap());
        } else if (view.defaultImageResId != 0) {
            view.setImageResource(view.defaultImageResId);
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        AllowSameURLNetworkImageView view = this.view;
        // With no error image set, the view keeps whatever it was already showing.
        if (view.errorImageResId != 0) {
            view.setImageResource(view.errorImageResId);
        }
    }
}
