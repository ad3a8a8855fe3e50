package cn.m4399.operate.account;

import android.app.Activity;

import app.operate.AppChecks;
import cn.m4399.operate.provider.OperateSdk;

/**
 * Lays the float ball of the current activity out again after the user changed.
 */
final class VideoSizeListener {
    private VideoSizeListener() {
    }

    static void refresh(Activity activity) {
        if (AppChecks.isActivityAlive(activity)) {
            OperateSdk.getInstance().getSessionCheck().refreshPopup();
        }
    }
}
