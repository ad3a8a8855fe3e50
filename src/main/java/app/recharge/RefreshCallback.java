/*
 * After a pay config request, refreshes the owner's user observation and order history through
 * UserStateObserver.refreshUser when it succeeded; a failed result is dropped with no callback.
 */
package app.recharge;

import app.operate.Result;
import app.operate.ResultCallback;

import pay.config.PayConfig;

final class RefreshCallback implements ResultCallback<PayConfig> {
    final UserStateObserver owner;

    RefreshCallback(UserStateObserver owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Result<PayConfig> result) {
        if (result.isSuccess()) {
            UserStateObserver.refreshUser(this.owner);
        }
    }
}
