/*
 * Handles a tap on the network step by opening the system Wi-Fi settings screen. The connectivity
 * broadcast or the next onResume then re-runs refreshStatus.
 */
package cn.m4399.operate.flavor.pad;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class WifiSettingsClickListener implements View.OnClickListener {
    final CheckFragment fragment;

    WifiSettingsClickListener(CheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Context context = fragment.getContext();
        int noAction = NetworkStateReceiver.NO_ACTION;
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }
}
