/*
 * Forwards the code and message of a pre-login result to a FailureCallback, whether the result
 * succeeded or failed, and leaves the callee to judge the code.
 */
package prisatia;

import R.FailureCallback;

import app.operate.Result;
import app.operate.ResultCallback;

/**
 * Adapts a FailureCallback to a pre-login ResultCallback.
 */
final class LoginCallbackAdapter implements ResultCallback<PreLoginStatus> {
    final FailureCallback failureCallback;

    LoginCallbackAdapter(FailureCallback failureCallback) {
        this.failureCallback = failureCallback;
    }

    @Override
    public void onResult(Result<PreLoginStatus> result) {
        long code = result.getCode();
        String message = result.getMessage();
        failureCallback.onFailure(code, message);
    }
}
