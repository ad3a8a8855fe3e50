/*
 * Runs an asynchronous status check repeatedly until it yields a terminal result or a retry budget
 * is spent, then reports through a ResultCallback. Subclasses supply the per-attempt Callable and
 * the fallback result. queryWithRetry submits each attempt to the shared executor and, 2 seconds
 * later on the main thread, either reads the outcome or cancels the attempt and starts the next
 * one. lastResult carries the most recent completed outcome into the final report.
 */
package app.inquiry;

import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.SdkContext;
import app.res.ResourceIds;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class InquiryTask {
    protected static final Result<Void> defaultResult = new Result<>(
            2, ResourceIds.m4399_ope_pay_status_processing_details, true);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResultCallback<Void> callback;
    private Result<Void> lastResult;
    protected String inquiryUrl;
    /**
     * Each attempt subtracts 2, so the starting 6 allows three attempts (6→4, 4→2, 2→0), after
     * which the budget check fails.
     */
    protected final AtomicInteger retryBudget = new AtomicInteger(6);

    public InquiryTask(ResultCallback<Void> callback) {
        this.callback = callback;
    }

    /**
     * Codes 0 and 3 stop polling; subclasses may widen this set.
     */
    protected boolean isTerminal(Result<Void> value) {
        int code = value.getCode();
        return code == 0 || code == 3;
    }

    public final void queryWithRetry() {
        Callable<Result<Void>> callable = createCall();

        final FutureTask<Result<Void>> future = new FutureTask<>(callable);

        if (retryBudget.get() > 0) {
            retryBudget.addAndGet(-2);

            SdkContext.getExecutor().execute(future);

            // The outcome is checked after a fixed 2000 ms whether or not the request has
            // finished; a slow attempt is cancelled, not awaited, and a cancelled attempt leaves
            // lastResult unchanged.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FutureTask<?> task = future;
                    if (task.isDone()) {
                        Result<Void> result;
                        try {
                            //noinspection unchecked
                            result = (Result<Void>) task.get();
                            // A null result or any exception from get is treated as the processing
                            // default, which is not terminal, so polling continues.
                            if (null == result) {
                                result = defaultResult;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = defaultResult;
                        }
                        lastResult = result;

                        if (isTerminal(result)) {
                            callback.onResult(result);
                            // Swapping in a no-op means any later delivery from this task never
                            // reaches the caller.
                            callback = new NoopCallback();
                        } else {
                            queryWithRetry();
                        }
                    } else {
                        task.cancel(true);

                        queryWithRetry();
                    }
                }
            }, 2000);
        } else {
            // Budget spent: with no completed attempt the processing default is reported, a
            // connection error becomes a no-connection message, and otherwise the subclass decides
            // through errorResult.
            if (null == this.lastResult) {
                this.lastResult = defaultResult;
            } else if (lastResult.isConnectError()) {
                this.lastResult = new Result<>(2,
                        ResourceIds.m4399_network_error_no_connection, true);
            } else {
                this.lastResult = errorResult();
            }
            callback.onResult(this.lastResult);
        }
    }

    protected abstract Result<Void> errorResult();

    protected abstract Callable<Result<Void>> createCall();

    @Override
    public final String toString() {
        return "Inquiry{" +
                "mInquiryUrl='" + inquiryUrl + '\'' +
                ", mTimeout=" + retryBudget +
                '}';
    }
}
