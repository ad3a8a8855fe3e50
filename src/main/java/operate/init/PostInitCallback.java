/*
 * Last step of initialization after the paid check: it starts login with AccountValidCallback and
 * starts the session monitor, which sets itself up once per process. It also starts recharge
 * status listening when the pay switch in the fetched config is on.
 */
package operate.init;

import android.app.Activity;
import cn.m4399.operate.provider.OperateSdk;
import app.operate.Result;
import app.operate.ResultCallback;
import app.recharge.RechargeManager;

final class PostInitCallback implements ResultCallback<Void> {
    final Activity activity;

    PostInitCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Result<Void> result) {
        OperateSdk.getInstance().login(activity, new AccountValidCallback(activity));

        // APP active time stats
        new SessionMonitor().start();

        OperateSdk provider = OperateSdk.getInstance();
        if (provider.getConfig().pay.switched) {
            RechargeManager.getInstance().startStatusListening();
        }
    }
}
