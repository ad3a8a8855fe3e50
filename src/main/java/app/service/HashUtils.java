package app.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.operate.AppChecks;
import app.recharge.RechargeManager;

/**
 * The pay customer service.
 */
public final class HashUtils {

    /** Opens the dialer on the pay customer service's number. */
    public static void openService(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + RechargeManager.getInstance().getCurrentOrder().customerTel));
        if (AppChecks.canResolveIntent(intent)) {
            activity.startActivity(intent);
        }
    }
}
