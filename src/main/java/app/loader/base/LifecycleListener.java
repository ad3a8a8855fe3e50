package app.loader.base;

/**
 * Asked to load again, from a retry button of a loader stage.
 */
public interface LifecycleListener {
    void onRetry();
}
