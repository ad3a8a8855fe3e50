/*
 * Lifecycle listener for AntiAddictionChecker that records which activity was paused last. When
 * that same activity starts again while it is also the SDK's current activity, it asks whether the
 * user is an adult and sends a heartbeat for non-adults. When the SDK's current activity is
 * destroyed, it unregisters the owner's lifecycle callback.
 */
package cn.m4399.operate.anti;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;
import adapter.LifecycleAdapter;
import cn.m4399.operate.provider.OperateSdk;

final class ActivityWatcher extends LifecycleAdapter {
    final AntiAddictionChecker owner;
    final ResultCallback callback;

    ActivityWatcher(AntiAddictionChecker owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String name = activity.getClass().getName();
        Activity currentActivity = OperateSdk.getInstance()
                                             .getCurrentActivity();
        if (name.equals(currentActivity.getClass().getName())) {
            activity.getApplication()
                    .unregisterActivityLifecycleCallbacks(owner.lifecycleCallback);
        }
    }

    @Override
    public void onActivityPaused(Activity paused) {
        String className = paused.getClass().getName();
        // Stored on the owner so onActivityStarted can tell a return to the same activity from a
        // switch to another one.
        owner.currentActivity = className;
    }

    @Override
    public void onActivityStarted(Activity started) {
        String className = started.getClass().getName();
        Activity currentActivity = OperateSdk.getInstance()
                                             .getCurrentActivity();
        // Skipped while the user is invalid, while a blocking popup is pending (hasChanges) or
        // while the failure dialog is showing.
        if (className.equals(currentActivity.getClass().getName()) && className.equals(owner.currentActivity)
                && OperateSdk.getInstance().getUser().isValid()
                && !owner.hasChanges && !owner.dialogShowing)
            AdultChecker.queryAdult(new ResultCallback<Boolean>() {
                @Override
                public void onResult(Result<Boolean> result) {
                    if (!result.getData()) {
                        // Passes true for both loginCallback, so the stored token is sent, and
                        // isErrorCallback, which is handed on to the request-error path.
                        owner.heartbeatForUser(OperateSdk.getInstance().getUser(), true, true, ActivityWatcher.this.callback);
                    }
                }
            });
    }
}
