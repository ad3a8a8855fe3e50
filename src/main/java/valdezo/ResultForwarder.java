/*
 * Adapts a pre-login check result to a FailureCallback by passing the result's code and message to
 * onFailure, whether the check succeeded or failed.
 */
package valdezo;

import app.operate.Result;
import app.operate.ResultCallback;

final class ResultForwarder implements ResultCallback<PreLoginStatus> {

    final R.FailureCallback callback;

    ResultForwarder(R.FailureCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Result<PreLoginStatus> preLoginStatusResult) {
        long code = preLoginStatusResult.getCode();
        String msg = preLoginStatusResult.getMessage();
        this.callback.onFailure(code, msg);
    }
}
