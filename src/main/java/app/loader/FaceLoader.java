/*
 * Builds the pipeline for face loading in three stages, in this order: an ActivityLoader, an
 * ErrorLoader and a ResultAdapter. The ActivityLoader and ErrorLoader stages get listeners whose
 * retry calls refresh on this loader. The ActivityLoader and ResultAdapter stages get
 * ProxyLoaderCallbacks, which forward results to the callback passed to the constructor.
 */
package app.loader;

import android.app.Activity;

import app.loader.base.ActivityLoader;
import app.loader.base.ErrorLoader;
import app.loader.base.ResultAdapter;
import app.operate.ResultCallback;
import app.pipeline.Pipeline;

public final class FaceLoader<T> extends BaseLoader<T> {
    /**
     * Assigned after the super constructor has built the pipeline; the proxies read it only when a
     * result arrives.
     */
    final ResultCallback<T> callback;

    public FaceLoader(Activity activity, ResultSource<T> source, ResultCallback<T> callback) {
        super(activity, source);
        this.callback = callback;
    }

    @Override
    protected final Pipeline<T> createPipeline() {
        Pipeline.Builder builder = new Pipeline.Builder<>();

        ProxyLoaderCallbacks loaderCallbacks = new ProxyLoaderCallbacks(this);
        builder.add(new ActivityLoader<>(this.activity, loaderCallbacks));

        RetryCallback retryCallback = new RetryCallback(this);
        builder.add(new ErrorLoader<>(this.activity, retryCallback));

        // A separate proxy from the one at the first stage, bound to the same loader and therefore
        // to the same callback.
        ResultAdapter adapter = new ResultAdapter<>(new ProxyLoaderCallbacks(this));
        builder.add(adapter);

        return builder.build();
    }
}
