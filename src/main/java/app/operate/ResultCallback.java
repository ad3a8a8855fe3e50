/*
 * Receives the outcome of an operation as a single Result.
 */
package app.operate;

public interface ResultCallback<T> {
    void onResult(Result<T> result);
}
