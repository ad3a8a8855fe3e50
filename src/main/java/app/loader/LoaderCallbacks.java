/*
 * Connects the stages of a TermsLoader pipeline back to the loader. onRetry starts a new load
 * through refresh. onResult hands the result to the loader's callback, which is read at call time.
 */
package app.loader;

import app.loader.base.LifecycleListener;
import app.operate.ResultCallback;
import app.operate.Result;

final class LoaderCallbacks implements LifecycleListener, ResultCallback {
    final TermsLoader owner;

    public LoaderCallbacks(TermsLoader owner) {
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
