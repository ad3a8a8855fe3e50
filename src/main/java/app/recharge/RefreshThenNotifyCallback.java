/*
 * Refreshes user state on a successful pay config result, as RefreshCallback does, then always
 * forwards the result, success or failure, to the given callback. The refresh runs before the
 * callback.
 */
package app.recharge;

import app.operate.Result;
import app.operate.ResultCallback;

import pay.config.PayConfig;

final class RefreshThenNotifyCallback implements ResultCallback<PayConfig> {
    final UserStateObserver owner;
    final ResultCallback callback;

    RefreshThenNotifyCallback(
        UserStateObserver owner,
        ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onResult(Result<PayConfig> result) {
        if (result.isSuccess()) {
            UserStateObserver.refreshUser(this.owner);
        }
        this.callback.onResult(result);
    }
}
