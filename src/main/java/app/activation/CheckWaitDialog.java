/*
 * Waiting dialog for the check-needed case. While shown, it listens to activity lifecycle events.
 * When the flow's activity resumes and a skip condition now holds, it completes activation and
 * dismisses itself.
 */
package app.activation;

import android.app.Activity;

import adapter.LifecycleAdapter;

import cn.m4399.operate.support.app.MessageDialog;

final class CheckWaitDialog extends MessageDialog {
    private final ActivationFlow owner;

    CheckWaitDialog(ActivationFlow owner, Activity activity, DialogParams params) {
        super(activity, params);
        this.owner = owner;
    }

    @Override
    protected void initData() {
        this.owner.activity.getApplication().registerActivityLifecycleCallbacks(new LifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                // The reference comparison limits this to the flow's own activity, and
                // unregistering afterwards stops the listener from completing activation twice.
                if (owner.activity == activity && false != ActivationFlow.canSkipActivation()) {
                    ActivationFlow.activated(owner);
                    dismiss();
                    owner.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Unregistering on destroy stops the application from keeping this listener after
                // the flow's activity is gone.
                if (owner.activity == activity) {
                    owner.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }
}
