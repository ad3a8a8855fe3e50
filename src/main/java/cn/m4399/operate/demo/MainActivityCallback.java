/*
 * Receives callbacks from payment and events and turns them into UI actions. The untyped target is
 * cast per method: to MainActivity for result and event callbacks, and to CloudGameCouponFragment
 * for pay results. An instance must therefore only be used for the callbacks that match its
 * target. An event shows an exit tip and then schedules the app to exit.
 */
package cn.m4399.operate.demo;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.Toast;

import cn.m4399.operate.demo.service.cloud.CloudGameCouponFragment;
import cn.m4399.operate.support.xbus.EventSubscriber;
import cn.m4399.operate.support.xbus.XEvent;
import app.res.PaySdk;
import app.res.UserInfo;

public final class MainActivityCallback
        implements EventSubscriber, PaySdk.ResultCallback, PaySdk.PayCallback {
    /**
     * Its runtime type must match the callback that fires; a mismatch throws ClassCastException at
     * the cast.
     */
    public final Object target;

    public MainActivityCallback(Object t) {
        target = t;
    }

    /**
     * Shown as the code, a comma, then the sign, e.g. code 0 and sign abc give "0, abc";
     * isFinished is ignored.
     */
    @Override
    public void onResult(String sign, boolean isFinished, int code) {
        ((MainActivity) target).showMessage(code + ", " + sign);
    }

    @Override
    public void onEvent(XEvent event) {
        // The event's contents are not read; any event leads to the same tip and exit.
        final MainActivity activity = (MainActivity) target;

        String input = activity.getString(R.string.demo_exit_tip);

        // The resource string is parsed as HTML so that its markup is rendered in the toast; the
        // application context is used so the toast does not hold the activity.
        Toast toast = Toast.makeText(activity.getApplicationContext(),
                Html.fromHtml(input), Toast.LENGTH_SHORT);
        toast.show();

        Handler handler = new Handler(Looper.getMainLooper());
        // The exit runs 2500 ms later on the main looper, which is a little longer than a short
        // toast.
        handler.postDelayed(new MainActivityRunnable(activity), 2500);
    }

    @Override
    public void onPayResult(boolean paySuccessful, int resultCode, UserInfo order) {
        // The pay result and the order are passed on unchanged.
        CloudGameCouponFragment.showCouponTip((CloudGameCouponFragment) target,
                paySuccessful, resultCode, order);
    }
}
