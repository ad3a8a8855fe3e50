/*
 * Callback that discards every result; InquiryTask installs it after its terminal report.
 */
package app.inquiry;

import app.operate.Result;
import app.operate.ResultCallback;

final class NoopCallback implements ResultCallback<Void> {
    @Override
    public final void onResult(Result<Void> result) {

    }
}
