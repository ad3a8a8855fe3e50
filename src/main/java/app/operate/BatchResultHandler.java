/*
 * Collects a known number of operation results and reports once through onError. When the count
 * reaches zero it reports code 3 with the latest failure message, or code 0 with "success". For
 * example, with 3 pending and results ok, fail("timeout"), ok, it reports (3, "timeout").
 */
package app.operate;

import app.res.OperateErrorListener;

/**
 * Able to handle multiple results.
 */
public abstract class BatchResultHandler implements OperateErrorListener {
    String lastError;
    int pendingCount;
    int failureCount;

    public BatchResultHandler(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public final void onResult(Result<?> result) {
        // Reports only when the count hits exactly zero. Starting at 0, or receiving more results
        // than expected, drives it negative and no report is sent.
        --pendingCount;
        if (!result.isSuccess()) {
            // Count failures and keep the latest error message.
            ++failureCount;
            lastError = result.getMessage();
        }

        if (pendingCount == 0) {
            if (failureCount != 0) {
                onError(3, lastError);
            } else {
                onError(0, "success");
            }
        }
    }
}
