package app.res;

/**
 * Told when a launcher's flow has finished.
 */
public interface ChannelCallback {
    void onFinished();
}
