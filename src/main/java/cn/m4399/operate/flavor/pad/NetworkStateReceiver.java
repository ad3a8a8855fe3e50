/*
 * Relays broadcasts to the check fragment. Any connectivity change re-runs refreshStatus, while a
 * package added, replaced or removed broadcast re-runs it only when its data names the game center
 * package. CheckFragment.initViews registers it under two filters, and onDestroy unregisters it.
 */
package cn.m4399.operate.flavor.pad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

public final class NetworkStateReceiver extends BroadcastReceiver {
    public static final int NO_ACTION = 0;
    private final CheckFragment fragment;

    public NetworkStateReceiver(CheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CheckFragment checkFragment = fragment;
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            checkFragment.refreshStatus();
        } else {
            String data = intent.getDataString();
            // Package broadcast data has the form package:<name>, so an exact match on the game
            // center's entry ignores install events of every other app.
            boolean isGameBoxAdded = !TextUtils.isEmpty(data)
                    && data.equals("package:com.m4399.gamecenter")
                    && (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                    || Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())
                    || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()));
            if (isGameBoxAdded) {
                checkFragment.refreshStatus();
            }
        }
    }
}
