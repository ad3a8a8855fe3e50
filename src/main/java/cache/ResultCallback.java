/*
 * Callback that receives a status code, a message and the result data.
 */
package cache;

public interface ResultCallback<T> {
    void onResult(int code, String msg, T data);
}
