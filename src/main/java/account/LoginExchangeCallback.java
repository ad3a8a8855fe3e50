/*
 * Handles the response to a login-exchange request. Only a successful result with code 100 sends
 * the timing trace and reports a login result of 0, with privacy info built from the response
 * data. Every other outcome goes to LoginManager.sendLoginResult under the "multi_login" subject.
 */
package account;

import R.LoginCallback;
import R.PrivacyInfo;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import report.TraceReporter;

final class LoginExchangeCallback implements ResultCallback<LoginExchangeData> {
	final TraceReporter traceReporter;
	final LoginCallback loginCallback;
	final LoginManager loginManager;

	LoginExchangeCallback(LoginManager loginmanager, TraceReporter tracereporter, LoginCallback logincallback) {
		loginManager = loginmanager;
		traceReporter = tracereporter;
		loginCallback = logincallback;
	}

	@Override
	public final void onResult(Result<LoginExchangeData> result) {
		// The debug line logs the whole result; the error-level line logs only whether it
		// succeeded.
		Logger.debugFormat("****** 4.1 Login-Exchange token: %s", result);
		Logger.logErrorFormat("====== 4.1 Login-Exchange token: %s", result.isSuccess());
		if (result.isSuccess()) {
			LoginExchangeData data = result.getData();
			if (result.getCode() == 100) {
				traceReporter.send();
				loginCallback.onLoginResult(0L, result.getMessage(), PrivacyInfo.from(data));
			} else {
				LoginManager.sendLoginResult(loginManager, loginCallback, result, "multi_login");
			}
		} else {
			LoginManager.sendLoginResult(loginManager, loginCallback, result, "multi_login");
		}
	}
}
