/*
 * Closes the activity of the back-game fragment it was built with whenever any broadcast arrives,
 * whatever the intent holds.
 */
package cn.m4399.operate.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BackGameReceiver extends BroadcastReceiver {

    final HtmlFullScreenBackGameFragment fragment;

    BackGameReceiver(HtmlFullScreenBackGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Catches Throwable, so no failure from closing escapes onReceive; it is only printed.
        try {
            fragment.closeActivity();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
