/*
 * Callback that receives a numeric failure code and a message.
 */
package R;

public interface FailureCallback {
    void onFailure(long code, String message);
}
