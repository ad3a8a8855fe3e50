package app.recharge;

import app.res.ResourceIds;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import app.domain.JsonResponseParser;
import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.order.OrderModel;
import app.pay.channel.ChannelCodes;
import app.pay.channel.PayChannel;
import app.pay.vip.PayInfoManager;
import app.res.OperateErrorListener;
import app.res.Order;
import app.res.PaySdk;
import app.store2.PrefStore;
import util.HashUtils;
import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.demo.flavor.SettingsCallback;
import cn.m4399.operate.recharge.RechargeActivity;
import cn.m4399.operate.recharge.channel.ChannelFragment;
import cn.m4399.operate.recharge.coupon.Coupon;
import cn.m4399.operate.recharge.coupon.CouponManager;
import cn.m4399.operate.recharge.order.history.OrderQueryScheduler;
import cn.m4399.operate.recharge.order.history.OrderStore;
import cn.m4399.operate.recharge.status.PayStatusManager;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.network.Request;
import pay.config.PayConfig;
import pay.config.PayTips;
import payment.PayStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A manager to recharge with.
 */
public final class RechargeManager {

    private static final RechargeManager INSTANCE = new RechargeManager();
    private final UserStateObserver stateHolder;
    private boolean paying, needsRefresh;
    private PaySdk.ResultCallback pendingCallback;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    PayStatus payResult;
    final WhiteListState pendingStatus = new WhiteListState();
    private OrderModel payModel;
    private boolean checking;
    private final ArrayList<OperateErrorListener> statusListeners = new ArrayList<>();

    private RechargeManager() {
        stateHolder = new UserStateObserver();
    }

    public static RechargeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Prepare data to recharge. The pay config is loaded first if it's not
     * available yet.
     *
     * @param act      The activity context to launch the recharge activity.
     * @param request  The {@link Order} of this recharge.
     * @param callback The {@link PaySdk.ResultCallback} for result.
     */
    public void prepareRecharge(Activity act, Order request,
            PaySdk.ResultCallback callback) {
        Logger.debugFormat("*****************: %s, %s", paying, request);
        if (callback == null) {
            Logger.logErrorValue(
                    "Example SDK: recharge callback CANNOT be null!");
            return;
        }

        // If it's paying, inform error to caller.
        if (paying) {
            callback.onResult(
                    ResourceUtils.getString(ResourceIds.m4399_ope_pay_error_repeat_call), false,
                    5);
            return;
        }

        ProgressDialog2 dialog = ProgressDialog2.show(act,
                ResourceIds.m4399_ope_loading);
        Logger.debugFormat("----------: prepareRecharge: %s", request);
        // Use the pay config if it's already loaded.
        PayConfig config = stateHolder.configLoader.config;
        if (config != null && !config.isEmpty()) {
            // Then, open payment activity
            startPayment(act, dialog, request, callback);
        } else {
            RechargeCheckCallback checkCallback = new RechargeCheckCallback(act, callback, request, this, dialog);
            // Load the pay config first.
            RefreshThenNotifyCallback refresh = new RefreshThenNotifyCallback(stateHolder, checkCallback);
            stateHolder.configLoader.loadPayConfig(refresh);
        }
    }

    void startPayment(Activity activity, ProgressDialog2 dialog, Order request, PaySdk.ResultCallback callback) {
        // Set up pay model
        payModel = OrderModel.create(request);

        // Set up pay session
        pendingCallback = callback;
        paying = true;
        // Sync the latest recharge channel with the current config.
        RechargeHelper.syncChannel(getCurrentOrder());

        // The order can't be recharged, just close the loading dialog.
        if (!RechargeHelper.canRecharge(request, getCurrentOrder(), activity)) {
            dialog.dismiss();
            return;
        }

        payModel.setCurrency(getCurrentOrder().currency);
        CreateOrderCallback orderCallback = new CreateOrderCallback(activity, callback, request, this, dialog);
        // Create pay order
        Request order = Request.post();
        order.setUrl("https://m.payapi.example/openapiv2/pay-index.html");

        OperateSdk sdk = OperateSdk.getInstance();
        UserModel user = sdk.getUser();
        ConfigModel config = sdk.getConfig();
        HashMap<String, String> extraParams = sdk.getDeviceParams();
        // product information.
        extraParams.put("state", user.state);
        extraParams.put("mark", request.getMark());
        extraParams.put("pay_type", "77");
        extraParams.put("token", user.accessToken);
        if (request.hasCommodity()) {
            extraParams.put("subject", request.getCommodity());
        }
        extraParams.put("pay_money", String.valueOf(request.getMoney()));
        extraParams.put("jelock", request.isSupportExcess() ? "1" : "0");

        String yolo = RechargeManager.getInstance().getCurrentOrder().gameUnion;
        String payType = "77";
        String userName = user.name;
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String signSalt = yolo + payType + request.getMoney() + request.getMark() + user.uid + userName + user.accessToken;
        // Sign: 16 chars from the hash of the Base64-encoded parameters.
        extraParams.put("sdk_sign", HashUtils.hash(Base64.encodeToString(signSalt.getBytes(), 10)).substring(8, 24));
        // extras
        extraParams.put("rtnType", "info");
        extraParams.put("server", user.server);
        extraParams.put("body", config.basic.name);

        order.addBodyParams(extraParams);
        order.enqueueAs(JsonResponseParser.class, orderCallback);
    }

    // Load the data needed by the recharge page, unless the state is broken.
    static void resumeRecharge(RechargeManager manager, Activity activity, ProgressDialog2 statusDialog) {
        if (manager.isBrokenState()) {
            if (AppChecks.isActivityAlive(activity)) {
                statusDialog.dismiss();
            }
            manager.notifyResult(new Result<Void>(5,
                    ResourceIds.m4399_error_broken_state, false));
            return;
        }

        final PayCheckCallback callback = new PayCheckCallback(manager, activity, statusDialog);
        UserStateObserver holder = manager.stateHolder;
        ThreeArgPayAdapter joined = new ThreeArgPayAdapter(callback);
        BalanceManager wallet = holder.wallet;
        wallet.clear();
        wallet.loadBalance(activity, new DoubleResultCallback(joined));
        int money = INSTANCE.payModel.origin.getMoney();
        WalletResultCallback payInfoCallback = new WalletResultCallback(joined);
        holder.payInfo.requestPayInfo(money, payInfoCallback);
        int couponMoney = INSTANCE.payModel.origin.getMoney();
        VoidResultCallback couponCallback = new VoidResultCallback(joined);
        holder.couponManager.load(couponMoney, couponCallback);
    }

    // Open the recharge activity with an available "processing" tips.
    static void openRechargeActivity(
            final RechargeManager manager, final Activity activity) {

        ArrayList<PayChannel> order = (ArrayList<PayChannel>) manager.getCurrentOrder().getSortedChannels();
        String latest = PrefStore.getStringValue("PayPref.KEY_LATEST_CHANNEL", order.get(0).id);
        String channelToUse = null;

        // Use the latest one firstly.
        if (ChannelCodes.isSpecialCode(latest)
                && manager.payModel.isChannelSupported(latest)) {
            channelToUse = latest;
        } else {
            // Or, choose the first available one.
            for (PayChannel score : order) {
                if (manager.payModel.isChannelSupported(score.id)) {
                    channelToUse = score.id;
                    break;
                }
            }
        }

        if (channelToUse == null) {
            // Report no available channel as a failure.
            PayStatus status = new PayStatus(5);
            status.details = ResourceUtils
                    .getString(
                            ResourceIds.m4399_ope_pay_error_no_available_channel);
            manager.payResult = status;
            manager.finishPayment();

        } else {
            // Correct the channel to be used.
            manager.payModel.setChannelId(channelToUse);
            manager.payModel.setCouponId(
                    manager.getCouponCodeFor(channelToUse));

            manager.stateHolder.payTips.clear();
            // Set up the processing status and tips.
            PayStatus status = new PayStatus(-2);
            status.details = ResourceUtils.getString(
                    ResourceIds.m4399_ope_pay_status_processing_details);
            status.tip = ResourceUtils.getString(
                    ResourceIds.m4399_ope_pay_status_processing_tips);
            manager.payResult = status;

            AbsActivity.ActivityLauncher launcher = AbsActivity.launcher(activity,
                    RechargeActivity.class);
            launcher.setEntryFragment(ChannelFragment.class);
            launcher.launch();

            // Post the delayed follow-up task.
            manager.mainHandler.postDelayed(new TimeoutTask(manager), 2000L);
        }

    }

    /**
     * Set the listener on the recharge state holder.
     */
    public void setStateListener(SettingsCallback callback) {
        stateHolder.setListener(callback);
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * @return The result of the latest recharge, or a failed one if there is
     * none.
     */
    public PayStatus getPayResult() {
        PayStatus status = payResult;
        if (status == null) {
            status = new PayStatus(9);
            status.details = ResourceUtils.getString(ResourceIds.m4399_ope_pay_status_failed_details_null);
        }

        return status;
    }

    /**
     * @return The {@link PayTips}.
     */
    public PayTips getStatusTracker() {
        return stateHolder.payTips;
    }

    /**
     * @return The array of {@link Coupon}s available.
     */
    public ArrayList<Coupon> getCoupons() {
        return stateHolder.couponManager.data.coupons;
    }

    /**
     * Checks whether SDK's state is broken. If so, shows a message, records a
     * failed result and finishes the activity.
     * <p>
     * The state is broken when there is no context, no pay model, no valid
     * user, or the pay config is missing or empty.
     *
     * @return {@code true} if it's broken, otherwise {@code false}.
     */
    public boolean handleBrokenState(FragmentActivity activity) {
        if (isBrokenState()) {
            Context context = SdkContext.getContext();
            String err;
            if (context != null) {
                err = context.getString(ResourceIds.m4399_error_broken_state);
            } else {
                err = "Example sdk: state broken";
            }
            ActivityHelper.showToastText(err);
            PayStatus status = new PayStatus(5);
            status.details = err;
            payResult = status;
            if (AppChecks.isActivityAlive(activity)) {
                activity.finish();
            }
            return true;
        }
        return false;
    }

    /**
     * @return The current pay config.
     */
    public PayConfig getCurrentOrder() {
        return stateHolder.configLoader.config;
    }

    /**
     * @return Coupon info.
     */
    public
    CouponManager getCouponInfo() {
        return stateHolder.couponManager;
    }

    /**
     * @return Coupon store.
     */
    public
    CouponManager getCouponStore() {
        return stateHolder.couponManager;
    }

    public String getCouponCodeFor(String channel) {
        if (isCouponRequired()) {
            return "";
        }
        if (ChannelCodes.isSilentCode(channel)) {
            return "";
        }
        ArrayList<Coupon> coupons = getCoupons();
        return coupons.size() > 0 ?
                coupons.get(0).id : "";
    }

    public OrderQueryScheduler getOrderHistory() {
        return stateHolder.historyLoader;
    }

    /**
     * Load the pay status and the pay tips, reporting to the listener.
     *
     * @param callback The result callback.
     */
    public void checkOrderStatus(final OperateErrorListener callback) {
        checking = true;
        final TwoArgPayAdapter statusCallback = new TwoArgPayAdapter(new OperateErrorListener() {
            @Override
            public void onError(int code, String message) {
                checking = false;
                callback.onError(code, message);
                ArrayList<OperateErrorListener> listeners = new ArrayList<>(statusListeners);
                statusListeners.clear();
                for (OperateErrorListener listener : listeners) {
                    listener.onError(code, message);
                }
            }
        });

        PayStatusManager statusManager = stateHolder.statusManager;
        statusManager.clear();
        statusManager.requestInfo(new RechargeStatusCallback(statusCallback));
        OrderResultCallback tipsCallback = new OrderResultCallback(statusCallback);
        stateHolder.payTips.loadTips(tipsCallback);
    }

    /**
     * The listener hears when the running order status check ends, or at once when none runs.
     */
    public void addCallback(OperateErrorListener listener) {
        if (checking) {
            statusListeners.add(listener);
        } else {
            listener.onError(0, "success");
        }
    }

    /**
     * Cancel the paying behavior.
     */
    public void cancelRecharge() {
        if (paying) {
            // Mark the user as cancelling payment.
            PayStatus status = new PayStatus(1);
            status.details = ResourceUtils.getString(
                    ResourceIds.m4399_ope_pay_status_cancelled_details);
            payResult = status;

            finishPayment();
            // Reset for the next try.
            paying = false;
            payResult = null;
            payModel = null;
        }
    }

    /**
     * @return User's latest balance.
     */
    public double getBalance() {
        return stateHolder.wallet.getBalance();
    }

    // Return the order history store.
    public
    OrderStore getSyncedHistory() {
        synchronized (stateHolder) {
            return stateHolder.history;
        }
    }

    public void startStatusListening() {
        // Reload the pay config.
        stateHolder.configLoader.loadPayConfig(new RefreshCallback(stateHolder));
    }

    public boolean isCouponRequired() {
        return getCurrentOrder().bzTestSwitched
                && pendingStatus.isWhiteListed();
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public boolean isBrokenState() {
        OperateSdk provider = OperateSdk.getInstance();
        Context context = SdkContext.getContext();
        if (context != null && payModel != null
                && provider.getUser().isValid()) {
            PayConfig config = stateHolder.configLoader.config;
            if (config != null && !config.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public synchronized void finishPayment() {
        Logger.debugFormat("*****************>>>>>: %s, %s, %s, %s",
                paying, payModel, payResult, pendingCallback == null);
        if (!paying) {
            return;
        }
        // Return coupon if the recharge didn't succeed.
        if (payResult.status != 0 &&
                payResult.status != 2 &&
                payModel.hasCoupon()) {
            payModel.getCoupon().unlock(payModel.getMark(), payModel.computeAssign(),
                    OrderModel.getStatus());
        }

        // Only records the latest channel which can pay successfully.
        if (payResult.status == 0 ||
                payResult.status == 2) {
            RechargeHelper.saveChannel(payModel.getChannelId());
        }

        // Tell the game listener the recharge result.
        if (pendingCallback != null) {
            pendingCallback.onResult(payResult.details,
                    payResult.status == 0
                            || payResult.status
                            == 2,
                    payResult.status);
            this.pendingCallback = null;
        }
        paying = false;
    }

    synchronized void notifyResult(Result<Void> result) {
        Logger.debugFormat("+++++++++++++++++>>>>>: %s, %s, %s",
                paying, payModel, result, pendingCallback == null);
        if (!paying) {
            return;
        }
        // Tell the game listener the recharge result.
        if (pendingCallback != null) {
            boolean success = result.isSuccess();
            int errCode = result.getCode();
            pendingCallback.onResult(result.getMessage(), success, errCode);
            pendingCallback = null;
        }
        paying = false;
    }

    // Show the error, report the failure and finish the activity.
    public void failRecharge(FragmentActivity activity, int err) {
        ActivityHelper.showToastRes(err);
        notifyResult(new Result<Void>(3, err, false));
        if (AppChecks.isActivityAlive(activity)) {
            activity.finish();
        }
    }

    public void setPayResult(PayStatus payResult) {
        this.payResult = payResult;
    }

    public OrderModel getPayModel() {
        return payModel;
    }

    public PayInfoManager getPayInfo() {
        return stateHolder.payInfo;
    }

    public PayStatusManager getStatusCache() {
        return stateHolder.statusManager;
    }
}
