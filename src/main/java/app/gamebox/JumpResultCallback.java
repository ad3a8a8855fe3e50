/*
 * Lifecycle watcher for one activity after a jump. When that activity resumes, the watcher just
 * unregisters itself. When that activity stops, it first reports success to the listener and sends
 * click event 203 with jumpResult added to the payload, then unregisters. Events from other
 * activities are ignored. It unregisters through the watched activity's application, so it is
 * meant to be registered there.
 */
package app.gamebox;

import android.app.Activity;

import app.res.OperateErrorListener;

import event.ClickEventTracker;

import adapter.LifecycleAdapter;

import org.json.JSONException;
import org.json.JSONObject;

final class JumpResultCallback extends LifecycleAdapter {
    final Activity activity;
    final JSONObject payload;
    final OperateErrorListener listener;

    JumpResultCallback(Activity activity, OperateErrorListener listener, JSONObject payload) {
        this.activity = activity;
        this.listener = listener;
        this.payload = payload;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (this.activity == activity) {
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (this.activity != activity) {
            return;
        }
        // Code 0 with "success" is how a successful jump reaches the listener.
        listener.onError(0, "success");

        try {
            // The payload is changed in place, so the caller's object gains the jumpResult key.
            payload.put("jumpResult", "success");
            ClickEventTracker.reportEvent(203, payload.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback is only unregistered for the watched activity. A stop elsewhere is ignored and
        // keeps listening.
        if (this.activity == activity) {
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
