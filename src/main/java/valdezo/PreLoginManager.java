/*
 * Runs the quick-login SDK's pre-login and keeps its latest outcome in preLoginStatus, which
 * LoginCallback and ValdeZoLogin read. requestPreLogin is the one path to the SDK. Its listener
 * maps the raw JSON into a PreLoginStatus and stores it, then either reports an error or sends the
 * timing trace, and finally forwards the raw JSON to the caller's listener. preLogin,
 * checkPreLogin and resetToken differ only in what that caller listener does with the stored
 * status. preLogin must run first, because requestPreLogin reads the service and config it saves.
 */
package valdezo;

import account.Carrier;
import account.LoginConfig;

import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.SdkContext;

import quicklogin.QuickLoginHelper;
import quicklogin.TokenListener;

import report.ErrorReportRequest;
import report.ReportBuilder;
import report.TraceReporter;

import org.json.JSONObject;

final class PreLoginManager {
    PreLoginStatus preLoginStatus;
    String service;
    LoginConfig request;

    /**
     * A status is valid only if it exists, its mapped code is 0 and the current time is before
     * expiredAt. A newly constructed status is never valid, because its code starts at 80104.
     */
    static boolean isPreLoginValid(PreLoginManager manager) {
        PreLoginStatus status = manager.preLoginStatus;
        if (status == null) {
            return false;
        }

        if (status.resultCode != 0) {
            return false;
        }

        long now = System.currentTimeMillis();
        if (now >= status.expiredAt) {
            return false;
        }
        return true;
    }

    private void requestPreLogin(TokenListener callback) {
        final TraceReporter reporter = new TraceReporter();
        reporter.setFilter("cmcc", this.service, this.request.getAppId());
        reporter.setAction("pre_login");
        // The timer starts before the SDK call is issued; the trace is sent only when the stored
        // result is valid.
        reporter.startTimer();

        final String simOperator = Carrier.getSimOperator();

        final TokenListener innerCallback = new TokenListener() {

            @Override
            public final void onTokenResult(int requestCode, JSONObject object) {
                PreLoginStatus status = new PreLoginStatus();
                try {
                    // map the SDK result code to the app's codes
                    status.resultCode = object.optInt("resultCode", 80104);
                    int code = status.resultCode;
                    if (code == 103000) {
                        status.resultCode = 0;
                    } else if (code == 200020) {
                        status.resultCode = 80200;
                    } else if (code == 0) {
                        status.resultCode = 80104;
                    }
                    status.resultDesc = object.optString("desc", "false");
                    status.operatorType = object.optString("operatorType", "");

                    // scripExpiresIn is added directly as milliseconds, so the default 120000
                    // gives a two-minute window.
                    long timeout = object.optLong("scripExpiresIn", 120000);
                    status.expiredAt = (System.currentTimeMillis() + timeout);
                    status.traceId = object.optString("traceId", "");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                map(status);

                // Checks the status just stored; an invalid one is sent as an error report
                // carrying the raw SDK JSON.
                if (!PreLoginManager.isPreLoginValid(PreLoginManager.this)) {

                    JSONObject[] payload = new JSONObject[1];
                    ReportBuilder builder = new ReportBuilder(0);
                    builder.putSubject("pre_login");
                    builder.putThirdPartyError(object);
                    builder.putThirdPartyInfo("cmcc", "5.9.6", simOperator, PreLoginManager.this.request.getAppId());
                    payload[0] = builder.toJson();
                    ErrorReportRequest.report(payload);
                } else {
                    reporter.send();
                }
                // The caller's listener is invoked only after preLoginStatus is replaced, so it
                // reads the new status.
                callback.onTokenResult(requestCode, object);
            }

            private void map(PreLoginStatus status) {
                PreLoginManager.this.preLoginStatus = status;
            }
        };
        QuickLoginHelper.getInstance(SdkContext.getContext()).preLogin(this.request.getAppId(), this.request.getAppKey(), innerCallback);
    }

    /**
     * Saves the service and config for later requests. It then passes the stored code and
     * description to onFailure whatever the outcome, including success with code 0.
     */
    final void preLogin(String service, LoginConfig config, final R.FailureCallback callback) {
        this.service = service;
        this.request = config;

        TokenListener innerCallback = new TokenListener() {

            @Override
            public final void onTokenResult(int requestCode, JSONObject object) {

                PreLoginStatus status = PreLoginManager.this.preLoginStatus;
                Logger.logErrorFormat("====== 1.2 Pre-Login ValdeZo SDK: %s",
                        PreLoginManager.isPreLoginValid(PreLoginManager.this));
                Logger.debugFormat("****** 1.2 Pre-Login ValdeZo SDK: %s", object);
                callback.onFailure(status.resultCode, status.resultDesc);
            }
        };
        requestPreLogin(innerCallback);
    }

    final void checkPreLogin(final ResultCallback<PreLoginStatus> callback) {
        // A still-valid status returns a success result without calling the SDK. Otherwise a new
        // pre-login runs, and its result carries the stored description, the validity flag and the
        // code.
        if (PreLoginManager.isPreLoginValid(this)) {
            Logger.logError("====== 2.1.0 ValdeZo use current preLogin state");
            Result<PreLoginStatus> result = new Result<PreLoginStatus>(Result.SUCCESS);
            callback.onResult(result);
        } else {

            final PreLoginManager manager = this;
            TokenListener innerCallback = new TokenListener() {

                @Override
                public final void onTokenResult(int requestCode, JSONObject object) {
                    Logger.logErrorFormat("====== 2.1.1 ValdeZo preLogin now: %s",
                            PreLoginManager.isPreLoginValid(manager));
                    Logger.debugFormat("****** 2.1.1 ValdeZo preLogin now: %s", object);

                    PreLoginStatus status = manager.preLoginStatus;

                    boolean preLoginValid = PreLoginManager.isPreLoginValid(PreLoginManager.this);
                    Result<PreLoginStatus> result = new Result<PreLoginStatus>(status.resultDesc, preLoginValid, status.resultCode);
                    callback.onResult(result);
                }
            };
            requestPreLogin(innerCallback);
        }
    }

    final void resetToken() {
        // Replaces the stored status first, so isPreLoginValid is false until the new pre-login
        // answer arrives; the listener only logs.
        this.preLoginStatus = new PreLoginStatus();

        TokenListener innerCallback = new TokenListener() {

            @Override
            public final void onTokenResult(int requestCode, JSONObject object) {
                Logger.logErrorFormat("====== 5.0 ValdeZo reset token: %s",
                        PreLoginManager.isPreLoginValid(PreLoginManager.this));
                Logger.debugFormat("****** 5.0 ValdeZo reset token: %s", object);
            }
        };
        this.requestPreLogin(innerCallback);
    }
}
