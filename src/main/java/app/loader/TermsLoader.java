/*
 * Builds the pipeline for terms loading in two stages: an ActivityLoader, then a ResultAdapter.
 * There is no error stage. Both stages get their own LoaderCallbacks, which route retries to
 * refresh and results to the callback passed to the constructor.
 */
package app.loader;

import android.app.Activity;

import app.loader.base.ActivityLoader;
import app.loader.base.ResultAdapter;
import app.operate.ResultCallback;
import app.pipeline.Pipeline;

public final class TermsLoader<T> extends BaseLoader<T> {
    final ResultCallback<T> callback;

    public TermsLoader(Activity activity, ResultSource<T> source, ResultCallback<T> callback) {
        super(activity, source);
        this.callback = callback;
    }

    @Override
    protected final Pipeline<T> createPipeline() {
        Pipeline.Builder<T> builder = new Pipeline.Builder<>();
        LoaderCallbacks loaderCallbacks = new LoaderCallbacks(this);
        builder.add(new ActivityLoader(this.activity,loaderCallbacks));
        // A second LoaderCallbacks instance; it and the first one both reach the same callback
        // through owner.
        ResultAdapter adapter = new ResultAdapter(new LoaderCallbacks(this));
        builder.add(adapter);

        return builder.build();
    }
}
