/*
 * Handles the outcome of a phone-number check and passes the pre-login status to a third-party
 * listener as text. On success it sends the trace report and stores the returned number in the
 * manager's shared pre-login status. On failure it builds and uploads an error report, then
 * replaces that status with one built from the failed result.
 */
package cn.m4399.operate.account.onekey.cu;

import app.operate.Result;
import app.operate.ResultCallback;
import report.ErrorReportRequest;
import report.ReportBuilder;
import report.TraceReporter;

import com.unicom.online.account.shield.ResultListener;

import org.json.JSONObject;

/** 校验手机号的回调处理器。 */
final class CuCheckPhoneCallback implements ResultCallback<CuResponseParser> {
    private final CuPreLoginManager manager;
    private final TraceReporter reporter;
    private final String phone;
    private final ResultListener listener;

    CuCheckPhoneCallback(CuPreLoginManager manager, TraceReporter reporter, String phone,
            ResultListener listener) {
        this.manager = manager;
        this.reporter = reporter;
        this.phone = phone;
        this.listener = listener;
    }

    @Override
    public void onResult(Result<CuResponseParser> result) {
        if (result.isSuccess()) {
            reporter.send();
            manager.preLoginStatus.newPhoneNo = result.getData().newer;
        } else {
            // The error report holds the subject, the failed result, the third-party SDK details,
            // the phone and the manager's app id, and it is sent as a one-element array.
            ReportBuilder builder = new ReportBuilder(0);
            builder.putSubject("check_phone");
            builder.putResult(result);
            builder.putThirdPartyInfo("unicom", "6.1.1", phone, manager.appId);
            ErrorReportRequest.report(new JSONObject[]{builder.toJson()});

            // A new status object is built from the failure, so the listener below sees the
            // failure details and not a number stored earlier.
            manager.preLoginStatus = new CuPreLoginStatus(result);
        }

        // This runs after both branches, so each result produces one listener call, which reads
        // the status set just above.
        listener.onResult(manager.preLoginStatus.toString());
    }
}
