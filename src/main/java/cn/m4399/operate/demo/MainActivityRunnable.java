/*
 * Exits the app for the given activity when run; MainActivityCallback posts it with a delay after
 * an event.
 */
package cn.m4399.operate.demo;

import demo.ui.ActivityUtils;

public final class MainActivityRunnable implements Runnable {
    final public MainActivity activity;

    public MainActivityRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        ActivityUtils.exitApp(activity);
    }
}
