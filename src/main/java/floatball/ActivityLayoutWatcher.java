/*
 * Reports one Activity's content-area size and lifecycle to a listener, which each callback casts
 * to FloatBallController. The constructor adds this as a layout listener on the content view.
 * register stores the listener, adds this to the content view's layout listeners and subscribes to
 * the application's activity callbacks, and unregister reverses all three. Stop and start of the
 * watched activity pause and resume shake detection and record usage time, and its destruction
 * hides the controller and unregisters.
 */
package floatball;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import app.cutout.CutoutHelper;

final class ActivityLayoutWatcher implements Application.ActivityLifecycleCallbacks, View.OnLayoutChangeListener {
    private final Activity activity;
    private final View contentView;
    private LayoutListener layoutListener;
    /**
     * Guards register and unregister: a second register keeps the first listener, and a second
     * unregister does nothing.
     */
    private boolean registered;

    /**
     * Set when the watched activity stops and cleared by the resume path.
     */
    private boolean wasStopped;

    interface LayoutListener {
        void trackUsageTime(boolean sCreate, boolean sResumed);

        void onScreenSizeChanged(int screenWidth, int screenHeight);

        void markTouched();
    }

    ActivityLayoutWatcher(Activity activity) {
        this.activity = activity;
        // android.R.id.content is the frame that holds the activity's layout, so its layout
        // changes follow the window's content area.
        View findViewById = activity.findViewById(android.R.id.content);
        this.contentView = findViewById;
        findViewById.addOnLayoutChangeListener(this);
    }

    final void register(LayoutListener listener) {
        if (this.registered) {
            return;
        }
        this.layoutListener = listener;
        this.registered = true;
        this.contentView.addOnLayoutChangeListener(this);
        this.activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    final void unregister() {
        if (this.registered) {
            this.registered = false;
            this.layoutListener = null;
            this.contentView.removeOnLayoutChangeListener(this);
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        LayoutListener layoutListener = this.layoutListener;
        // Application callbacks arrive for every activity, so events from other activities, and
        // events after unregister, are ignored.
        if (layoutListener == null || activity != this.activity) {
            return;
        }
        ((FloatBallController) layoutListener).hide();
        // Runs after hide because unregister sets layoutListener to null.
        unregister();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        // Fires only when a different activity resumes after the watched one stopped, and only
        // once per stop.
        if (this.wasStopped && this.layoutListener != null && activity != this.activity) {
            this.wasStopped = false;
            ((FloatBallController) this.layoutListener).trackUsageTime(true, true);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        LayoutListener layoutListener = this.layoutListener;
        if (layoutListener == null || activity != this.activity) {
            return;
        }
        ((FloatBallController) layoutListener).resumeShakeDetection();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        if (this.layoutListener == null || activity != this.activity) {
            return;
        }
        ((FloatBallController) this.layoutListener).trackUsageTime(false, true);
        // Usage time is recorded before shake detection pauses, and the flag arms the branch in
        // onActivityResumed.
        this.wasStopped = true;
        ((FloatBallController) this.layoutListener).pauseShakeDetection();
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // No size is reported before register or while the activity is finishing.
        if (this.layoutListener != null && !this.activity.isFinishing()) {
            // Without a cutout the view's width and height are sent. With one, its right and
            // bottom edges are sent, and these include the offsets. For example, left 0, top 80,
            // right 1080 and bottom 2340 give 1080 by 2260 without a cutout and 1080 by 2340 with
            // one.
            if (CutoutHelper.getCutoutHeight() == 0) {
                ((FloatBallController) this.layoutListener).onScreenSizeChanged(right - left, bottom - top);
            } else {
                ((FloatBallController) this.layoutListener).onScreenSizeChanged(right, bottom);
            }
        }
    }
}
