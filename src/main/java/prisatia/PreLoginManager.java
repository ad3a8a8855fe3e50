/*
 * Owns the CtAuth pre-login status and the requests that refresh it. Each requestPreLogin call
 * starts a timed trace, asks the CtAuth SDK for a pre-login, and replaces preLoginStatus with the
 * parsed reply. It then sends the trace when the status is valid, or an error report when it is
 * not, and finally calls the given listener. preLogin, ensurePreLogin and resetPreLogin wrap that
 * request with different callbacks, and ensurePreLogin skips the request while the current status
 * is still valid. The status starts as an unparsed default with code 80104, which counts as not
 * valid.
 */
package prisatia;

import R.FailureCallback;

import account.Carrier;

import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;

import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;

import report.ErrorReportRequest;
import report.ReportBuilder;
import report.TraceReporter;

final class PreLoginManager {
    /**
     * Set by preLogin and read when building trace and error reports, so requests made before
     * preLogin report these as null.
     */
    private String appKey;
    private String appSecret;
    private final CtSetting sdkSetting;
    private PreLoginStatus preLoginStatus;

    {
        sdkSetting = new CtSetting(5000, 5000, 10000);
        preLoginStatus = new PreLoginStatus(); // Default
    }

    /**
     * Static helper that the anonymous listeners use to read the enclosing manager's validity.
     */
    static boolean isPreLoginValid(PreLoginManager manager) {
        return manager.preLoginStatus.isValid();
    }

    public R.PreLoginStatus toLoginStatus() {
        PreLoginStatus status = preLoginStatus;
        if (status != null) {
            return new R.PreLoginStatus(status.code, status.operatorType, 2);
        }

        return new R.PreLoginStatus(80104L, 3, 3);
    }

    void preLogin(String appKey, String appSecret, FailureCallback failureCallback) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        requestPreLogin(new ResultListener() {
            @Override
            public void onResult(String result) {
                Logger.logErrorFormat("====== 1.2 Pre-Login Ct SDK: %s", isPreLoginValid(PreLoginManager.this));
                Logger.debugFormat("****** 1.2 Pre-Login Ct SDK: %s", result);
                // Reached on every outcome, so failureCallback also receives a valid status, which
                // always carries code 0.
                long code = preLoginStatus.code;
                String message = preLoginStatus.getErrorMessage();
                failureCallback.onFailure(code, message);
            }
        });
    }

    void requestPreLogin(final ResultListener listener) {
        // The trace's timer starts with the request, and the trace is sent once a valid status
        // comes back.
        final TraceReporter reporter = new TraceReporter();
        // appSecret and appKey hold whatever the last preLogin call stored.
        reporter.setFilter("tianyi", appSecret, appKey);
        reporter.setAction("pre_login");
        reporter.startTimer();

        // Read before the request is sent, so the report names the operator as it was at request
        // time.
        final String operatorType = Carrier.getSimOperator();
        CtAuth.getInstance().requestPreLogin(sdkSetting, new ResultListener() {
            @Override
            public void onResult(String result) {
                // Replaced before the listener runs, so every listener reads the new status
                // through this field.
                preLoginStatus = PreLoginStatus.parse(result);
                if (preLoginStatus.isValid()) {
                    reporter.send();
                } else {
                    // Report failure.
                    ReportBuilder builder = new ReportBuilder(0);
                    builder.putSubject("pre_login");
                    builder.putThirdPartyError(result);
                    builder.putThirdPartyInfo("tianyi", "4.5.9", operatorType, appKey);
                    ErrorReportRequest.report(builder.toJson());
                }

                // Called after reporting, on both outcomes.
                listener.onResult(result);
            }
        });
    }

    /**
     * Execute pre-login when the pre-login status is invalid.
     *
     * @param preLoginCallback Result listener.
     */
    void ensurePreLogin(final ResultCallback<PreLoginStatus> preLoginCallback) {
        // A valid status short-circuits with a plain success Result and sends no request.
        if (preLoginStatus.isValid()) {
            Logger.logError("====== 2.1.0 Ct SDK use current preLogin state");
            preLoginCallback.onResult(new Result<PreLoginStatus>(Result.SUCCESS));
            return;
        }

        requestPreLogin(new ResultListener() {
            @Override
            public void onResult(String result) {
                Logger.logErrorFormat("====== 2.1.1 Ct SDK preLogin: %s", isPreLoginValid(PreLoginManager.this));
                Logger.debugFormat("****** 2.1.1 Ct SDK preLogin: %s", result);
                int code = preLoginStatus.code;
                boolean isValid = isPreLoginValid(PreLoginManager.this);
                String message = preLoginStatus.getErrorMessage();
                // Validity, not the raw code, decides success. Example: code 0 with an expiredTime
                // already in the past gives a failed result that still carries code 0.
                Result<PreLoginStatus> result1 = new Result<>(message, isValid, code);
                preLoginCallback.onResult(result1);
            }
        });
    }

    void resetPreLogin() {
        // Cleared first, so callers see an invalid status while the new request is in flight.
        preLoginStatus = new PreLoginStatus();
        requestPreLogin(new ResultListener() {
            @Override
            public void onResult(String result) {
                Logger.logErrorFormat("====== 3.4: reset Ct SDK pre-login status: %s", preLoginStatus.isValid());
                Logger.debugFormat("====== 3.4: reset Ct SDK pre-login status: %s", preLoginStatus);
            }
        });
    }
}
