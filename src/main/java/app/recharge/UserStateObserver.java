/*
 * Tracks the signed-in user for recharge and rebuilds per-user state when the uid changes: an
 * OrderStore history, an OrderQueryScheduler that runs only when a listener is set, and a cleared
 * BalanceManager. It learns the user through update from OperateSdk's observable, through
 * refreshUser after a successful pay config load, or through setListener. reloadOrders and the
 * uid-change branch of update read configLoader.config, so the pay config must be loaded before
 * they run.
 */
package app.recharge;

import android.text.TextUtils;

import app.res.AuthLauncher;

import cn.m4399.operate.demo.flavor.SettingsCallback;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.recharge.coupon.CouponManager;
import cn.m4399.operate.recharge.order.history.OrderQueryScheduler;
import cn.m4399.operate.recharge.order.history.OrderStore;
import cn.m4399.operate.recharge.status.PayStatusManager;

import app.pay.vip.PayInfoManager;

import pay.config.PayConfigRequester;
import pay.config.PayTips;

import java.util.Observable;
import java.util.Observer;

final class UserStateObserver implements Observer {
    private String uid;
    /**
     * Handed to every new OrderQueryScheduler; while it is null, no scheduler is created.
     */
    private AuthLauncher.UnpaidOrderListener listener;

    OrderStore history;
    OrderQueryScheduler historyLoader;
    final PayConfigRequester configLoader = new PayConfigRequester();
    final BalanceManager wallet = new BalanceManager();
    final CouponManager couponManager = new CouponManager();
    final PayTips payTips = new PayTips();
    final PayInfoManager payInfo = new PayInfoManager();
    final PayStatusManager statusManager = new PayStatusManager();

    /**
     * Called by RefreshCallback and RefreshThenNotifyCallback when a pay config result succeeds.
     */
    static void refreshUser(UserStateObserver owner) {
        // Fails fast with NullPointerException on a null owner.
        owner.getClass();
        OperateSdk.getInstance().getDeviceInfo();
        // Registers owner for user changes, which arrive in update.
        OperateSdk.getInstance().addUserObserver(owner);

        UserModel user = OperateSdk.getInstance().getUser();
        // An invalid user loads nothing here; a later user notice through update can load it.
        if (user.isValid()) {
            owner.reloadOrders(user.uid);
        }
    }

    /**
     * The OrderStore lifetime comes from configLoader.config. The scheduler starts only if a listener
     * is set. Clearing the balance keeps an earlier user's amount from being served.
     */
    final void reloadOrders(String uid) {
        // Set first, so update and setListener see this uid as already loaded.
        this.uid = uid;
        this.history = new OrderStore(uid, this.configLoader.config.orderLifetime);
        if (this.listener != null) {
            if (this.historyLoader != null) {
                // Stopped before being replaced, so the previous user's scheduler does not keep
                // running.
                this.historyLoader.stop();
            }
            this.historyLoader = new OrderQueryScheduler(this.listener);
            this.historyLoader.start2();
        }
        this.wallet.clear();
    }

    final void setListener(SettingsCallback callback) {
        this.listener = callback;
        UserModel user = OperateSdk.getInstance().getUser();
        // Loads only when no uid is held yet, so an already loaded user keeps its current
        // scheduler. Before the pay config has loaded, its refresh loads the user instead.
        if (TextUtils.isEmpty(this.uid) && user.isValid() && this.configLoader.config != null) {
            reloadOrders(user.uid);
        }
    }

    @Override
    public final void update(
        Observable observable,
        Object data) {
        if (data instanceof UserModel) {
            UserModel nextUser = (UserModel) data;

            // With no uid held yet, whatever user arrives is loaded.
            if (this.uid == null) {
                reloadOrders(nextUser.uid);
            } else {
                // An empty uid is treated as signed out: the history is dropped, the scheduler is
                // stopped and discarded, and the balance is cleared. A notice carrying the same
                // uid changes nothing.
                if (TextUtils.isEmpty(nextUser.uid)) {
                    this.uid = null;
                    this.history = null;

                    if (this.historyLoader != null) {
                        this.historyLoader.stop();
                        this.historyLoader = null;
                    }
                    this.wallet.clear();
                } else if (!TextUtils.equals(nextUser.uid, this.uid)) {
                    this.uid = nextUser.uid;
                    this.history = new OrderStore(nextUser.uid, this.configLoader.config.orderLifetime);

                    if (this.listener != null) {
                        if (this.historyLoader != null) {
                            this.historyLoader.stop();
                        }
                        this.historyLoader = new OrderQueryScheduler(this.listener);
                        this.historyLoader.start2();
                    }
                    this.wallet.clear();
                }
            }
        }
    }
}
