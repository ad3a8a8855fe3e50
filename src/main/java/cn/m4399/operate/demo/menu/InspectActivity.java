/*
 * Shows a read-only screen of diagnostics: SDK version, user id and state, server id, the saved
 * game key, package name and version, and device network, brand and screen figures. It reads
 * DemoSettings.prefs directly, so DemoSettings.init must have run earlier in the process. The
 * server id falls back to "1000" when none is stored.
 */
package cn.m4399.operate.demo.menu;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.TextView;

import cn.m4399.operate.provider.OperateSdk;
import app.cutout.CutoutHelper;
import ea.EaParams;
import app.res.PaySdk;
import app.res.UserInfo;
import util.StringUtils;
import app.operate.AppHelper;
import app.operate.NetworkUtils;

public class InspectActivity extends FragmentActivity {
    private void setViewText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131493116);
        CutoutHelper.applyToFullscreen(this);

        PaySdk.getInstance();

        // Basic sdk info.
        setViewText(2131296405, OperateSdk.getSdkVersion());

        // User info.
        UserInfo user = EaParams.getUserInfo();
        setViewText(2131296407, user.getUid());
        setViewText(2131296406, user.getState());
        // Server: server id.
        setViewText(2131296404, DemoSettings.prefs.getString("SettingProvider.KEY_SERVER_ID", "1000"));

        // Game
        setViewText(2131296401, DemoSettings.getSavedKey());
        setViewText(2131296402, getPackageName());
        setViewText(2131296403, AppHelper.getVersionName());

        // Device
        setViewText(2131296398, NetworkUtils.ip);
        setViewText(2131296397, Build.BRAND);
        setViewText(2131296400, NetworkUtils.dpi);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The dp sizes are truncated by the int casts. For a 1080*2340 screen at density 3.0 the
        // builder holds "1080*2340px, 360*", and 780 and "dp" follow it. At density 2.75 the width
        // becomes 392 rather than 392.7.
        setViewText(2131296399, StringUtils.concat(
                new StringBuilder().append(metrics.widthPixels).append("*")
                        .append(metrics.heightPixels).append("px, ")
                        .append((int) (metrics.widthPixels / metrics.density)).append("*"),
                (int) (metrics.heightPixels / metrics.density),
                "dp"
        ));
    }
}
