/*
 * Adapts a pay completion callback to the listener the pay flow expects. Every finish event,
 * successful or not, is forwarded as a bare onFinished call; the success flag and the user info
 * are dropped.
 */
package app.res;

import callback.PayDoneCallback;
import app.callback.ListenerAdapter;

final class PayCallbackAdapter extends ListenerAdapter {
    final ChannelCallback delegate;

    PayCallbackAdapter(PayDoneCallback callback) {
        delegate = callback;
    }

    @Override
    public final void onFinished(boolean success, UserInfo info) {
        delegate.onFinished();
    }
}
