/*
 * Loads a result once per refresh and feeds it through a Pipeline that each subclass builds.
 * refresh asks the ResultSource to load and passes it a callback. That callback runs the pipeline
 * on the result and then clears the loading flag. createPipeline is called from this constructor,
 * so it runs before any subclass constructor body has assigned its own fields.
 */
package app.loader;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;
import app.pipeline.Pipeline;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseLoader<T> {
    private final ResultSource<T> source;
    protected final Activity activity;
    private final Pipeline<T> pipeline;
    /**
     * Set while a load is pending, from the moment refresh claims it until the source's callback
     * has run the pipeline.
     */
    private final AtomicBoolean loading;

    public BaseLoader(Activity activity, ResultSource<T> source) {
        this.activity = activity;
        this.source = source;
        // Subclass fields such as callback are still null here, so objects built in createPipeline
        // must read them only later, at call time.
        this.pipeline = createPipeline();
        this.loading = new AtomicBoolean(false);
    }

    protected abstract Pipeline<T> createPipeline();

    public final void refresh() {
        // Only one load runs at a time: a second refresh before the first result arrives returns
        // without calling the source.
        if (!this.loading.compareAndSet(false, true)) { return; }
        ResultCallback callback = new ResultCallback<T>() {
            @Override
            public final void onResult(Result<T> result) {
                BaseLoader.this.pipeline.execute(result);
                // The flag is cleared only after execute returns, so a refresh made synchronously
                // from inside the pipeline is ignored.
                BaseLoader.this.loading.set(false);
            }
        };
        this.source.load(callback);
    }
}
