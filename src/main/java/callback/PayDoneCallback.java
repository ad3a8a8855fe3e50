package callback;

import app.res.ChannelCallback;

/**
 * Told when the flow that PayLauncher starts has finished.
 */
public interface PayDoneCallback extends ChannelCallback {
}
