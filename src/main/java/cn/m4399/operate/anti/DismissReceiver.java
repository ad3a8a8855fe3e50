/*
 * Closes its SecondaryDialog when the close broadcast it was registered for arrives.
 */
package cn.m4399.operate.anti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DismissReceiver extends BroadcastReceiver {
    final SecondaryDialog owner;

    DismissReceiver(SecondaryDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any failure while dismissing is only logged, so receiving the broadcast never throws.
        try {
            owner.dismiss();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
