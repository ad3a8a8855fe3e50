/*
 * Drives the game's floating ball and its user center dialog for the logged-in user. It observes
 * the user model: a first login records the uid, shows the ball and registers a Wi-Fi receiver and
 * a lifecycle watcher, while a logout hides the ball and drops the dialog. Five hidden flags, set
 * by hideFor and cleared by showFor, decide whether the ball may reappear. Creating the ball
 * starts a request chain (red dot and coupon, then recommendation, then complaint message), and
 * each callback reads and updates this controller's popupView, dialog and per-login flags. On
 * Wi-Fi it also preloads the user center invisibly through ShowPopupTask and HidePopupTask.
 */
package floatball;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;

import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.NetworkUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.domain.JsonResponseParser;
import event.ClickEventTracker;
import event.ErrorReporter;
import adapter.LifecycleAdapter;
import app.res.PaySdk;
import app.res.ResourceIds;
import app.widget.Counter;
import cn.m4399.operate.extension.index.NotchHelper;
import cn.m4399.operate.extension.index.UserCenterDialog;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.recharge.RechargeActivity;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public final class FabController implements Callback, Observer
{
    /**
     * Per-login guards that keep the coupon prompt and the new-message prompt to one each; update
     * resets both when a user logs in.
     */
    boolean couponReceived = false;
    boolean msgHandled     = false;
    /**
     * Wall-clock time of the last user center cancel; zero until the first cancel.
     */
    private long lastCancelTime;
    /**
     * The live floating ball; null until showPopupIfAllowed first creates it, and nothing in this
     * class sets it back to null.
     */
    FloatBallController popupView;
    /**
     * Static, so the last recorded requested orientation is shared by all controllers; -1 until
     * the ball is first created or a change is recorded.
     */
    private static int lastOrientation = -1;
    private String uid;

    /**
     * Set by hideFor and cleared by showFor. hideFor(FV) sets antiHidden, hideFor(USER_CENTER)
     * sets fvHidden, and ASSIST_HIDE_DIALOG and CENTER_SET_HIDE share dialogHidden.
     */
    private boolean antiHidden;
    private boolean fvHidden;
    private boolean dialogHidden;
    private boolean recordHidden;
    private boolean accountSwitchHidden;

    /**
     * True between onActivityPausedHide and onActivityResumed; while it is set, refreshRecommend
     * does nothing.
     */
    private boolean paused = false;

    /**
     * Both are registered on the application at first login and released by LifecycleWatcher when
     * the current activity is destroyed.
     */
    ConnectivityReceiver connectivityReceiver;
    LifecycleAdapter lifecycleWatcher;

    /**
     * Reacts to connectivity broadcasts by scheduling the invisible user center preload when Wi-Fi
     * is up.
     */
    final class ConnectivityReceiver extends BroadcastReceiver {

        private boolean initialized;

        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                String type = NetworkUtils.getNetworkType();
                // Ensure not used for mobile, such as 4g and 3g.
                if (!"WIFI".equals(type)) {
                    return;
                }

                // Skipped while a user center is visible or still on its entry page, since the
                // preload would replace controller.dialog.
                if (dialog != null && (dialog.isShowing() || dialog.isOnEntryPage())) {
                    return;
                }

                // Ignore the first broadcast.
                if (!initialized) {
                    // initialized only flips on a Wi-Fi broadcast that passes the dialog check.
                    // The first such broadcast, which this sticky action can deliver as soon as
                    // the receiver registers, is therefore dropped.
                    initialized = true;
                    return;
                }
                // Passing true means a non-Wi-Fi result will not touch the ball's listener.
                scheduleShowOnWifi(true);
            }
        }
    }

    /**
     * Registers for the user model notifications handled in update; nothing else is set up until
     * the first login.
     */
    public FabController(Observable observed) {
        observed.addObserver(this);
    }

    /**
     * Re-shows an existing ball with its panel, or else builds a new one. It returns without
     * effect when the ball is already visible, the config switch is off, or the current activity
     * is not alive.
     */
    private void showPopupIfAllowed() {
        if (isPopupVisible()) return;
        if (!OperateSdk.getInstance().getConfig().assist.switched) return;
        if (!AppChecks.isActivityAlive(getActivity())) return;

        if (popupView != null) {
            popupView.showPanel();
            popupView.trackUsageTime(false, false);
            return;
        }

        try {
            // Make sure the activity is in the running state when really showing.
            if (!OperateSdk.getInstance().getConfig().assist.switched) return;
            if (!AppChecks.isActivityAlive(getActivity())) {
                return;
            }

            // Make sure only one is alive.
            if (popupView != null) {
                popupView.hide();
            }

            // Dock side and icon style come from the pay config; the dock position passes through
            // Counter.decrement before use.
            ActivityState state = new ActivityState(getActivity());
            state.dockSide = Counter.decrement(PaySdk.getInstance().getConfig().getPopWinPosition());
            state.iconStyle = PaySdk.getInstance().getConfig().getPopLogoStyle();

            popupView = new FloatBallController(state);
            // A ball created while an FV or dialog hide is active still exists but stays hidden.
            if (!antiHidden && !dialogHidden) {
                popupView.show();
            }

            // The first creation per user shows the close hint, then the red-dot, coupon and
            // recommend chain starts. The orientation is recorded last so the next
            // checkOrientationChanged compares against it.
            showCloseHint();

            loadRedDot();
            lastOrientation = getActivity().getRequestedOrientation();
        } catch (Exception e) {
            ErrorReporter reporter = new ErrorReporter();
            reporter.setAction("operate.popwindow.create");
            reporter.setException(e);
            reporter.submit();
            e.printStackTrace();
        }
    }

    /**
     * Synchronized scheduling of the invisible user center preload, which needs the switch on and
     * a valid user. Off Wi-Fi it posts nothing, and with expectShow false it sets the ball's
     * listener back to this controller.
     */
    private synchronized void scheduleShowOnWifi(boolean expectShow) {
        if (!OperateSdk.getInstance().getConfig().assist.switched) return;
        if (!OperateSdk.getInstance().getUser().isValid()) return;

        String type = NetworkUtils.getNetworkType();
        if (!"WIFI".equals(type)) {
            if (!expectShow && popupView != null) {
                popupView.setListener(this);
            }
            return;
        }

        // Posting to the main looper makes ShowPopupTask build its dialog on the main thread,
        // whichever thread calls this; the task runs after 100 ms.
        Handler mainLoop = new Handler(Looper.getMainLooper());
        // Show with a short delay on the main thread.
        mainLoop.postDelayed(new ShowPopupTask(this), 100);
    }

    /**
     *
     * @return If the screen direction having been changed.
     */
    public final boolean checkOrientationChanged() {
        // On a change it records the new value before calling scheduleShowOnWifi(false), so the
        // ShowPopupTask posted by that call sees no change when it checks again and does not
        // schedule another. Example: stored 1, now 0 returns true and stores 0.
        int orientation = getActivity().getRequestedOrientation();
        boolean changed = lastOrientation != orientation;
        if (changed) {
            lastOrientation = orientation;
            scheduleShowOnWifi(false);
        }

        return changed;
    }

    /**
     * True after a rotation that checkOrientationChanged has not yet recorded; it changes nothing.
     */
    public final boolean needsLayoutRefresh() {
        return lastOrientation != getActivity().getRequestedOrientation();
    }

    /**
     * The ball is in use when the config switches it on.
     */
    public final boolean isEnabled() {
        return OperateSdk.getInstance().getConfig().assist.switched;
    }

    /**
     * A tap on the user center's own panel returns to it: the vice window over it closes.
     */
    public final void backToFloatDialog() {
        NotchHelper.closeVice(getActivity());
    }

    /**
     * Only marks the ball as touched; it neither re-shows nor reloads anything.
     */
    public final void refreshPopup() {
        if (popupView != null) {
            popupView.markTouched();
        }
    }

    /**
     * showPopupIfAllowed returns early when this is true.
     */
    public final boolean isPopupVisible() {
        return popupView != null && popupView.isBallShown();
    }

    /**
     * Only unlocks the ball through setLocked(false); nothing is hidden here.
     */
    public final void hidePopupMenu() {
        if (popupView != null) {
            popupView.setLocked(false);
        }
    }

    /**
     * The shake flag follows hasActivityReward on each call, and the toast shows even when there
     * is no ball.
     */
    public final void showMessage(boolean hasActivityReward, String message) {
        if (popupView != null) {
            popupView.setShakeEnabled(hasActivityReward);
        }
        ActivityHelper.showToastText(message);
    }

    /**
     * The shared user center dialog. It is replaced by showUserCenter and ShowPopupTask and
     * cleared on logout, and showUserCenter reuses it only while the orientation is unchanged and
     * it sits on its entry page.
     */
    UserCenterDialog dialog;

    /**
     * Static so HidePopupTask can give the ball's listener back to the controller after the
     * preload is dismissed.
     */
    static void notifyPopupCancelled(FabController controller) {
        if (null != controller.popupView) {
            controller.popupView.setListener(controller);
        }
    }

    private void showCloseHint() {
        // isFirstCreateBall is true once per uid and flips the stored flag, so the hint panel
        // shows on the first ball for each user only; it has no dismiss action.
        if (FabPrefs.isFirstCreateBall()) {
            PanelConfigBuilder builder = new PanelConfigBuilder();
            builder.text = ResourceUtils.getString(ResourceIds.m4399_ope_fab_close_prompt);
            builder.activeText = ResourceUtils.getString(ResourceIds.m4399_ope_fab_close_prompt_content);

            popupView.handleEvent(new PanelConfig(builder), null);
        }
    }

    /**
     * Sends two independent requests. The red-dot result only lights the badge on success, while
     * the coupon fetch drives CouponCallback, which then calls loadRecommend.
     */
    private void loadRedDot() {
        ResultCallback<Void> callback = new ResultCallback<Void>() {
            @Override public void onResult(Result<Void> result) {
                if (null != popupView && result.isSuccess()) {
                    popupView.setBadgeVisible(true);
                }
            }
        };

        // Fetch the red-dot state, then the coupon state.
        HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("uid", OperateSdk.getInstance().getUser().uid);

        Request request = Request.post();
        request.setUrl("https://m.gameapi.example/openapiv2/game-reddot.html");
        request.addBodyParams(params);
        request.enqueueAs(JsonResponseParser.class, new ResponseCallback(callback));

        OperateSdk.getInstance().getStatistics().fetchCoupon(new CouponCallback(this));
    }

    /**
     * Package-private so CouponCallback can continue the chain; RecommendCallback in turn requests
     * the complaint message.
     */
    final void loadRecommend() {
        RecommendCallback callback = new RecommendCallback(this);

        // Fetch the recommendation prompt.
        HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("gamekey", PaySdk.getInstance().getConfig().getGameKey());
        params.put("state", OperateSdk.getInstance().getUser().state);

        Request request = Request.post();
        request.setUrl("https://m.gameapi.example/openapiv2/recommend-cunstomrecommend.html");
        request.addBodyParams(params);
        request.enqueueAs(JsonResponseParser.class, new ResultCallbackWrapper(callback));
    }

    /**
     * Opens the user center at url. It rebuilds the dialog when the orientation changed or the
     * dialog has left its entry page, and otherwise reuses it. Opening calls hideFor(USER_CENTER),
     * so fvHidden stays set until a cancel runs showFor(USER_CENTER) or a logout clears it.
     */
    public final synchronized void showUserCenter(String url) {
        boolean orientationChanged = checkOrientationChanged();
        if (orientationChanged) {
            dialog = null;
        }

        if (dialog == null) {
            dialog = new UserCenterDialog(getActivity(), url, false, orientationChanged);
        } else if (!dialog.isOnEntryPage()) {
            // A dialog away from its entry page is torn down and rebuilt so that it opens at the
            // given url.
            dialog.dismiss();
            dialog.clearPage();
            dialog = null;
            dialog = new UserCenterDialog(getActivity(), url, false, orientationChanged);
        }

        // Dismiss it first if it is still visible.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // Show the fab ball again when the user center is cancelled.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                lastCancelTime = System.currentTimeMillis();
                showFor(FabTrigger.USER_CENTER);
            }
        });

        dialog.markFirstOpenDone();
        dialog.show();

        if (popupView != null) {
            popupView.setBadgeVisible(false);

            // Hide the fab ball once the dialog is showing.
            hideFor(FabTrigger.USER_CENTER);
            popupView.markPaused();
        }

        // lastCancelTime is 0 until the first cancel, so the first open reports nothing. Later
        // opens report the milliseconds since the last cancel: a cancel at T followed by a reopen
        // at T+5000 reports "5000".
        if (lastCancelTime > 800) {
            JSONObject object = new JSONObject();
            try {
                object.put("duration", String.valueOf(System.currentTimeMillis() - lastCancelTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ClickEventTracker.reportEvent(97, object.toString());
        }
    }

    /**
     * Resolved anew on each call, so it follows whichever activity the SDK currently reports.
     */
    public static Activity getActivity() {
        return OperateSdk.getInstance().getCurrentActivity();
    }

    public static boolean isPortrait() {
        // 1 is portrait, 7 is sensor portrait
        return getActivity().getRequestedOrientation() == 1 || getActivity().getRequestedOrientation() == 7;
    }

    /**
     * Skipped while paused, so no recommendation prompt is fetched between onActivityPausedHide
     * and onActivityResumed.
     */
    public final void refreshRecommend() {
        if (popupView != null && !paused) {
            loadRecommend();
        }
    }

    /**
     * True with a ball and FabHideDialog's start-game hide setting on; it does not check whether
     * the ball is visible.
     */
    public final boolean isShowingPopup() {
        return popupView != null && FabHideDialog.isStartGameHideEnabled();
    }

    public final void dispatchTouch(MotionEvent event) {
        if (popupView != null) {
            popupView.handleTouch(event);
        }
    }

    /**
     * Only UserModel arguments matter. An empty uid is a logout, a uid arriving while none is
     * stored is a first login, and a different uid only invalidates the dialog's loaded page.
     * Example: uid "a" followed by "b" stores "b" and calls setLoaded(false) without registering
     * receivers again. Every UserModel ends by unlocking the ball.
     */
    @Override
    public final void update(Observable o, Object arg) {
        Logger.debugFormat("FabController update %s", arg);
        if (arg instanceof UserModel) {
            UserModel user = (UserModel) arg;
            if (TextUtils.isEmpty(user.uid)) {
                // Clear for logging-out
                hideFor(FabTrigger.ACCOUNT_SWITCH);
                uid = null;
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.clearPage();
                    dialog = null;
                }

                // Only these two flags are reset on logout. dialogHidden, recordHidden and
                // accountSwitchHidden remain, the last one set by the hideFor above.
                antiHidden = false;
                fvHidden = false;
            } else if (uid == null) {
                uid = user.uid;
                showFor(FabTrigger.ACCOUNT_SWITCH);
                // Passing false means that, off Wi-Fi, the ball's listener is set back to this
                // controller.
                scheduleShowOnWifi(false);

                // Reset so the prompts can show again for this login.
                couponReceived = false;
                msgHandled = false;

                // Registered on the application so both outlive the current activity until
                // LifecycleWatcher releases them.
                if (OperateSdk.getInstance().getConfig().assist.switched
                        && OperateSdk.getInstance().getUser().isValid()) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    connectivityReceiver = new ConnectivityReceiver();
                    getActivity().getApplication().registerReceiver(connectivityReceiver, filter);

                    lifecycleWatcher = new LifecycleWatcher(this);
                    getActivity().getApplication().registerActivityLifecycleCallbacks(lifecycleWatcher);
                }
            } else if (!TextUtils.equals(user.uid, uid)) {
                // Marks invalidating dialog cache for re-login by another account
                uid = user.uid;
                if (dialog != null) {
                    dialog.setLoaded(false);
                }
            }

            if (popupView != null) {
                popupView.setLocked(false);
            }
        }
    }

    /**
     * Each trigger sets its flag and collapses the ball. Only the dialog triggers pass true to
     * collapse, and only ASSIST_HIDE_DIALOG reports a click event. ANTI has no case, so
     * hideFor(ANTI) does nothing.
     */
    public final void hideFor(FabTrigger trigger) {
        Logger.debugFormat("FabController hide %s", trigger);
        switch (trigger) {
            case FV:
                antiHidden = true;
                if (popupView != null) {
                    popupView.collapse(false);
                }
                break;
            case USER_CENTER:
                fvHidden = true;
                if (popupView != null) {
                    popupView.collapse(false);
                }
                break;
            case ASSIST_HIDE_DIALOG:
            case CENTER_SET_HIDE:
                dialogHidden = true;
                if (popupView != null) {
                    popupView.collapse(true);
                }
                if (trigger == FabTrigger.ASSIST_HIDE_DIALOG) {
                    ClickEventTracker.reportEventId(2);
                }
                break;
            case RECORD:
                recordHidden = true;
                if (popupView != null) {
                    popupView.collapse(false);
                }
                break;
            case ACCOUNT_SWITCH:
                accountSwitchHidden = true;
                if (popupView != null) {
                    popupView.collapse(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the trigger's flag, then shows the ball only when the other flags that trigger checks
     * are clear. Example: after hideFor(RECORD) and hideFor(USER_CENTER), showFor(USER_CENTER)
     * clears fvHidden but returns on recordHidden, and a later showFor(RECORD) shows the ball.
     */
    public final void showFor(FabTrigger trigger) {
        Logger.debugFormat("FabController show %s %s", OperateSdk.getInstance().isLogin(), trigger);

        // While logged out only RECORD still clears its flag; every other trigger leaves its flag
        // unchanged.
        if (!OperateSdk.getInstance().isLogin()) {
            if (trigger == FabTrigger.RECORD) {
                recordHidden = false;
            }
            return;
        }

        switch (trigger) {
            case ANTI:
                // ANTI checks dialogHidden alone, ignores the other flags, and locks the ball
                // before showing it.
                if (dialogHidden) return;

                // Stay hidden while the recharge page is on top.
                ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                // getRunningTasks(1) gives the top task; when the recharge screen is its top
                // activity, the ball is not shown.
                ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
                if (runningTaskInfo.topActivity.getClassName().equals(RechargeActivity.class.getName())) {
                    return;
                }

                if (popupView != null) {
                    popupView.setLocked(true);
                }
                showPopupIfAllowed();
                break;
            case FV:
                antiHidden = false;
                if (fvHidden || dialogHidden || recordHidden) return;

                showPopupIfAllowed();
                break;
            case USER_CENTER:
                fvHidden = false;
                if (antiHidden || dialogHidden || recordHidden || accountSwitchHidden) return;

                showPopupIfAllowed();
                break;
            case ASSIST_HIDE_DIALOG:
                // This case never builds a ball; an existing ball only has its panel dismissed.
                dialogHidden = false;

                if (antiHidden || fvHidden || recordHidden) return;

                if (null != popupView) {
                    popupView.dismissPanel();
                }
                break;
            case RECORD:
                recordHidden = false;
                if (antiHidden || fvHidden || dialogHidden) return;

                showPopupIfAllowed();
                break;
            case ACCOUNT_SWITCH:
                accountSwitchHidden = false;
                // ACCOUNT_SWITCH checks dialogHidden and nothing else.
                if (dialogHidden) return;
                showPopupIfAllowed();
                break;
            default:
                break;
        }
    }

    /**
     * Clears paused and marks the ball clicked for this user, which stops the never-clicked badge
     * in ComplaintCallback. It then opens the user center at the config entry url.
     */
    public final void onActivityResumed() {
        paused = false;

        FabPrefs.markBallClicked();
        ClickEventTracker.reportEventId(5);
        showUserCenter(OperateSdk.getInstance().getConfig().assist.enterUrl);
    }

    /**
     * Acts only while the ball is visible. It sets paused, which stops refreshRecommend, then
     * opens the user center as onActivityResumed does but without marking the ball clicked.
     */
    public final void onActivityPausedHide() {
        if (!isPopupVisible()) return;

        paused = true;

        ClickEventTracker.reportEventId(5);
        showUserCenter(OperateSdk.getInstance().getConfig().assist.enterUrl);
    }

    /**
     * Reasons passed to hideFor and showFor; those methods decide which hidden flag each one maps
     * to.
     */
    public enum FabTrigger {
        ANTI,
        FV,
        USER_CENTER,
        ASSIST_HIDE_DIALOG,
        RECORD,
        CENTER_SET_HIDE,
        ACCOUNT_SWITCH
    }
}
