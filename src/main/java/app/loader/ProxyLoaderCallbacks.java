/*
 * Same bridge as LoaderCallbacks but for FaceLoader: retries call refresh, and results go to the
 * loader's callback, read when onResult runs.
 */
package app.loader;

import app.loader.base.LifecycleListener;
import app.operate.ResultCallback;
import app.operate.Result;

final class ProxyLoaderCallbacks implements LifecycleListener, ResultCallback {
    final FaceLoader owner;

    public ProxyLoaderCallbacks(FaceLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry() {
        this.owner.refresh();
    }

    @Override
    public void onResult(Result result) {
        this.owner.callback.onResult(result);
    }
}
