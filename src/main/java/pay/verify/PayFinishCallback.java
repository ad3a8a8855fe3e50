/*
 * Used as the result of the authorization flow started from the anti-addiction dialog. On a
 * successful result, and only while the activity is still alive, it releases the order's coupon if
 * there is one, passing the game-side mark, the assigned amount and the order status, then
 * finishes the activity. A failed result does nothing.
 */
package pay.verify;

import app.operate.AppChecks;
import app.operate.Result;
import app.operate.ResultCallback;
import app.order.OrderModel;

import android.app.Activity;

final class PayFinishCallback implements ResultCallback<Void> {
    final Activity activity;
    final OrderModel order;

    PayFinishCallback(Activity activity, OrderModel order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onResult(Result<Void> payAlertResult) {
        if (payAlertResult.isSuccess()) {
            Activity activity = this.activity;
            if (AppChecks.isActivityAlive(activity)) {
                OrderModel order = this.order;
                if (order.hasCoupon()) {
                    order.getCoupon().unlock(order.origin.getMark(),
                            order.computeAssign(), OrderModel.getStatus());
                }
                activity.finish();
            }
        }
    }
}
