/*
 * Adapts a pad completion callback to the listener the pay flow expects. Every finish event,
 * successful or not, is forwarded as a bare onFinished call; the success flag and the user info
 * are dropped.
 */
package app.res;

import callback.PadDoneCallback;
import app.callback.ListenerAdapter;

final class PadCallbackAdapter extends ListenerAdapter {
    final ChannelCallback delegate;

    PadCallbackAdapter(PadDoneCallback callback) {
        delegate = callback;
    }

    @Override
    public final void onFinished(boolean success, UserInfo info) {
        delegate.onFinished();
    }
}
