/*
 * Wraps a login URL request callback. Failures that are not connection errors are reported through
 * ErrorReporter with their code, message and request params. After that, the result always goes to
 * the delegate.
 */
package cn.m4399.operate.account;

import java.util.Map;

import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;
import event.ErrorReporter;

final class LoggingCallback implements ResultCallback<OauthModel> {
    final ResultCallback delegate;
    final Map params;

    LoggingCallback(JsonMap params, ResultCallback delegate) {
        this.params = params;
        this.delegate = delegate;
    }

    @Override
    public final void onResult(Result<OauthModel> result) {
        if (!result.isSuccess() && !result.isConnectError()) {
            final ErrorReporter reporter = new ErrorReporter();
            reporter.setAction("login.web.request_url");
            reporter.setStatusCode(result.getCode());
            reporter.setErrorResponse(result.getMessage());
            reporter.setParams(params);
            reporter.submit();
        }

        // Swallowing the delegate's throwable keeps a failing delegate from breaking the code that
        // called this callback.
        try {
            delegate.onResult(result);
        } catch (Throwable e) {
            // Errors thrown by the delegate are ignored.
        }
    }
}
