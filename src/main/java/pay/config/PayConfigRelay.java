/*
 * Bridges the first request to the second. A parsed PayConfig triggers requestPayConfig with the
 * same caller callback, while a failure is passed on unchanged and no second request is made.
 */
package pay.config;

import app.operate.Result;
import app.operate.ResultCallback;

final class PayConfigRelay implements ResultCallback<PayConfig> {
    final PayConfigRequester requester;
    final ResultCallback callback;

    PayConfigRelay(PayConfigRequester payConfigRequester, ResultCallback resultCallback) {
        this.requester = payConfigRequester;
        this.callback = resultCallback;
    }

    public final void onResult(Result<PayConfig> result) {
        if (result.isSuccess()) {
            PayConfigRequester.requestPayConfig(this.requester, result.getData(), this.callback);
        } else {
            this.callback.onResult(result);
        }
    }
}
