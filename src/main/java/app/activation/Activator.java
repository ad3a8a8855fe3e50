/*
 * Sets out the shared contract for both activation modes: set a result callback, then start.
 */
package app.activation;

import app.operate.ResultCallback;

public interface Activator {

    void setCallback(ResultCallback<Void> callback);

    void start();
}
