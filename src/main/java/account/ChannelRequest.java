package account;

import R.LoginCallback;
import R.PrivacyInfo;
import R.PrivacyListener;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import report.TraceReporter;

/**
 * The first exchange after an auth page: code 100 signs in; a list of the phone's accounts goes to
 * the privacy listener, which lets the user choose one; anything else fails.
 */
final class ChannelRequest implements ResultCallback<LoginExchangeData> {
    final LoginManager loginManager;
    final TraceReporter traceReporter;
    final LoginCallback loginCallback;
    final PrivacyListener privacyListener;

    ChannelRequest(LoginManager loginManager, TraceReporter traceReporter, LoginCallback loginCallback,
                   PrivacyListener privacyListener) {
        this.loginManager = loginManager;
        this.traceReporter = traceReporter;
        this.loginCallback = loginCallback;
        this.privacyListener = privacyListener;
    }

    @Override
    public void onResult(Result<LoginExchangeData> result) {
        Logger.debugFormat("****** 4.0 Login-Exchange: %s", result);
        if (result.isSuccess() && result.getCode() == 100) {
            traceReporter.send();
            loginCallback.onLoginResult(0L, result.getMessage(), PrivacyInfo.from(result.getData()));
        } else if (result.isSuccess() && !result.getData().accounts.isEmpty()) {
            privacyListener.onPrivacyList(result.getData().getPhone(), result.getData().accounts);
        } else {
            LoginManager.sendLoginResult(loginManager, loginCallback, result, "login");
        }
    }
}
