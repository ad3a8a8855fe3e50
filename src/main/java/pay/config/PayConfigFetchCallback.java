/*
 * Final step of the two-request pay config load. It merges the channel list and permNum from the
 * second response into the PayConfig from the first, stores that on the requester and passes it to
 * the caller. A failure goes to the caller as a new Result built from the failed one.
 */
package pay.config;

import app.operate.Result;
import app.operate.ResultCallback;

final class PayConfigFetchCallback implements ResultCallback<PayConfigParser> {

    final PayConfig config;
    final PayConfigRequester requester;
    final ResultCallback callback;

    PayConfigFetchCallback(PayConfigRequester payConfigRequester, PayConfig payConfig, ResultCallback resultCallback) {
        this.requester = payConfigRequester;
        this.config = payConfig;
        this.callback = resultCallback;
    }

    public final void onResult(Result<PayConfigParser> result) {
        if (result.isSuccess()) {
            PayConfigParser data = result.getData();
            PayConfig payConfig2 = config;
            payConfig2.channels = data.channels;
            payConfig2.permNum = data.permNum;
            requester.config = payConfig2;
            callback.onResult(new Result<>(Result.SUCCESS, config));
            return;
        }
        callback.onResult(new Result<>(result));
    }
}
