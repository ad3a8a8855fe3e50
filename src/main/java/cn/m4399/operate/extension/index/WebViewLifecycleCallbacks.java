/*
 * Resumes or pauses one AlWebView when a tracked activity resumes or pauses, and ignores every
 * other activity in the application. Nothing is received until register is called, and unregister
 * stops it. Activities are added and removed through trackActivity and untrackActivity.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.m4399.operate.support.component.webview.AlWebView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 专用于跟踪 Activity 并在仅在跟踪的 Activity resume/pause 时控制 WebView。
 */
public final class WebViewLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private final Set<Activity> activities;
    private final AlWebView webView;

    public WebViewLifecycleCallbacks(Application application, AlWebView webView) {
        this.application = application;
        this.webView = webView;
        // The set is backed by a WeakHashMap, so being tracked does not keep an activity
        // reachable. An activity that is never untracked drops out of the set once it is garbage
        // collected.
        this.activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    }

    public void trackActivity(Activity activity) {
        activities.add(activity);
    }

    public void untrackActivity(Activity activity) {
        activities.remove(activity);
    }

    public void register() {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void unregister() {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only tracked activities reach the web view. The other lifecycle callbacks are
        // deliberately empty.
        if (activities.contains(activity)) {
            webView.resumeWebView();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activities.contains(activity)) {
            webView.pauseWebView();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
