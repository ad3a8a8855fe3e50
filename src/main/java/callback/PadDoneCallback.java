package callback;

import app.res.ChannelCallback;

/**
 * Told when the flow that PadPayLauncher starts has finished.
 */
public interface PadDoneCallback extends ChannelCallback {
}
