/*
 * Base dialog that closes itself when an app-wide broadcast with CLOSE_ACTION arrives, and that
 * delays its real dismissal.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import app.res.PaySdk;

public class SecondaryDialog extends ActionDialog {
    /**
     * Suffixed with the game key, so the action string is different for each game key.
     */
    public static final String CLOSE_ACTION =
            "close.secondary.dialog" + PaySdk.getInstance().getConfig().getGameKey();

    private BroadcastReceiver receiver;

    public SecondaryDialog(Activity activity, AbsDialog.DialogParams params) {
        super(activity, params);
        setOwnerActivity(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CLOSE_ACTION);
        receiver = new DismissReceiver(this);
        // Registered on the application context, so the receiver stays registered after the
        // activity goes away, until dismiss unregisters it.
        activity.getApplication().registerReceiver(receiver, filter);
    }

    @Override
    public final void dismiss() {
        if (getOwnerActivity() != null && receiver != null) {
            getOwnerActivity().getApplication().unregisterReceiver(receiver);
            // Clearing the field makes a second dismiss skip unregistering, which would otherwise
            // throw for a receiver that is no longer registered.
            receiver = null;
        }

        // Dismiss after a short delay.
        new Handler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    SecondaryDialog.super.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        800L);
    }

    @Override
    protected void initData() {}
}
