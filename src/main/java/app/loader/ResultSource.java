/*
 * Supplies data to a BaseLoader, which stays marked as loading until the callback passed to load
 * is called.
 */
package app.loader;

import app.operate.ResultCallback;

public abstract interface ResultSource<T> {
    public abstract void load(ResultCallback<T> callback);
}
