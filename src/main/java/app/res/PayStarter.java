/*
 * A Runnable holding the activity, the order and the result callback. When run, it asks the
 * recharge manager to prepare the recharge with all three. PaySdk.startPay posts it to the
 * activity's UI thread, so the preparation starts there.
 */
package app.res;

import android.app.Activity;

import app.recharge.RechargeManager;
import cn.m4399.operate.demo.MainActivity;

final class PayStarter implements Runnable {
    final Activity activity;
    final Order order;
    final PaySdk.ResultCallback callback;

    PayStarter(MainActivity activity, Order order, PaySdk.ResultCallback callback) {
        this.activity = activity;
        this.order = order;
        this.callback = callback;
    }

    @Override
    public final void run() {
        RechargeManager.getInstance().prepareRecharge(activity, order, callback);
    }
}
