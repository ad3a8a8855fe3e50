/*
 * Runs the forced-logout steps on the UI thread: closes the user center, logs out with false as
 * the message-dialog flag, then toasts the message, which may be empty.
 */
package cn.m4399.operate.account;

import android.app.Activity;

import cn.m4399.operate.extension.index.UserCenterHelper;
import app.operate.ActivityHelper;

final class LogoutRunnable implements Runnable {
    final Activity activity;
    final String message;

    LogoutRunnable(Activity activity, String str) {
        this.activity = activity;
        this.message = str;
    }

    @Override
    public final void run() {
        UserCenterHelper.sendCloseUserCenter(activity);
        AccountFlow.logout(false);
        ActivityHelper.showToastText(message);
    }
}
