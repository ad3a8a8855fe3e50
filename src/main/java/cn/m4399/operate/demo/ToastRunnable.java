/*
 * Shows the stored message as a toast when run. TestUCFragment posts it to the UI thread, because
 * the JavaScript bridge calls toast from a background thread.
 */
package cn.m4399.operate.demo;

import app.operate.ActivityHelper;

final class ToastRunnable implements Runnable {
    final String message;

    ToastRunnable(String text) {
        message = text;
    }

    @Override
    public void run() {
        ActivityHelper.showToastText(message);
    }
}
