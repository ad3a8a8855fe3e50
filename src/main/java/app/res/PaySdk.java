package app.res;

import android.app.Activity;
import android.util.Log;

import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.SdkContext;
import app.protocol.EaDemoActions;
import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.demo.MainActivity;
import cn.m4399.operate.provider.OperateSdk;

/**
 * The main entrance for payment.
 */
public final class PaySdk {
    private OperateConfig mConfig;
    private PayStatusListener mListener;

    private static PaySdk sInstance;

    private PaySdk() {
    }

    /**
     * Get the instance of <code>PaySdk</code>. If not, will create one.
     *
     * @return The instance.
     */
    public static PaySdk getInstance() {
        // The check and the creation share the class lock, so concurrent first calls create a
        // single instance.
        synchronized (PaySdk.class) {
            if (sInstance == null) {
                sInstance = new PaySdk();
            }
        }

        return sInstance;
    }

    /**
     * Return whether the protocol is enabled and the user is logged in.
     *
     * @return True or false.
     */
    public static boolean isEnabled() {
        // Both the protocol and a logged-in user are required.
        return EaDemoActions.isProtocolEnabled() && OperateSdk.getInstance().isLogin();
    }

    /**
     * Start the pay flow for the order on the UI thread of the activity.
     *
     * @param activity To present the pay flow and it must not be null.
     * @param order    The order that user want to pay.
     * @param callback The callback status while user has paid.
     */
    public static void startPay(MainActivity activity, Order order, ResultCallback callback) {
        // A dead or finishing activity only logs and returns, and the callback is never called.
        boolean valid = AppChecks.isActivityAlive(activity);
        if (!valid) {
            Log.e(OperateSdk.moduleName, "Activity cannot be null or isFinishing");
        }
        if (!valid) {
            return;
        }

        // When startPay is already on the UI thread, runOnUiThread runs the starter at once
        // instead of posting it.
        activity.runOnUiThread(new PayStarter(activity, order, callback));
    }

    /**
     * Set the server for the account flow. Logs an error if the SDK is not
     * initiated or its process was killed.
     *
     * @param server The server url.
     */
    public static void setServer(String server) {
        // Needs both a stored config and a context; otherwise the call only logs.
        if (null == getInstance().getConfig() || (SdkContext.getContext() == null)) {
            Logger.logErrorValue("not init or sdk process is killed,method:setServer()");
            return;
        }

        AccountFlow.setServer3(server);
    }

    /**
     * Get SDK configs.
     *
     * @return The SDK configs.
     */
    public final OperateConfig getConfig() {
        return mConfig;
    }

    public final PayStatusListener getStatusListener() {
        return mListener;
    }

    public final void startFlow(Activity activity, PayStatusListener listener) {
        // The listener is stored before the protocol starts, so getStatusListener returns it while
        // the flow runs.
        mListener = listener;

        // Uses whatever config is stored, which is null if setConfig was never called.
        EaDemoActions.startProtocol(activity, mConfig, listener);
    }

    public final void setConfig(OperateConfig config) {
        mConfig = config;
    }

    /**
     * Shows the exit dialog; the callback hears true when the player quits.
     */
    public final void requestExit(Activity activity, SimpleCallback callback) {
        EaDemoActions.requestExit(activity, callback);
    }

    public interface PayStatusListener {
        void onFinished(boolean success, UserInfo info);

        void onCancelled(boolean success, UserInfo info);

        void onStateChanged(boolean isLandscape);
    }

    // --------------------------------------------------------------------------------------------
    // The callback for <code>startPay(MainActivity, Order, ResultCallback)</code>
    // --------------------------------------------------------------------------------------------
    public interface ResultCallback {
        /**
         * The callback of <code>startPay(MainActivity, Order, ResultCallback)</code>.
         *
         * @param orderNo The order number
         * @param success The result of order, success or failed
         * @param stateCode The state code
         */
        void onResult(String orderNo, boolean success, int stateCode);
    }

    public interface PayCallback {
        void onPayResult(boolean success, int orderNo, UserInfo info);
    }

    public interface SimpleCallback {
        void onComplete(boolean state);
    }
}
