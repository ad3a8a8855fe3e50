/*
 * Listener given to the ErrorLoader stage; a retry calls refresh on the FaceLoader, and that call
 * is dropped if a load is still pending.
 */
package app.loader;

import app.loader.base.LifecycleListener;

final class RetryCallback implements LifecycleListener {
    final FaceLoader owner;

    RetryCallback(FaceLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void onRetry() {
        this.owner.refresh();
    }
}
