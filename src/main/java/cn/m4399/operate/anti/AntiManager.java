/*
 * Runs the local anti-addiction timing: WatchTimer reports the pause state every 5 seconds, and
 * setPaused adds seconds to the elapsed and tick counters and to the daily stored count, posting a
 * heartbeat to the checker once per interval. The checker, the popup manager and the watch timer
 * are created in init, which must run before the other methods, as they dereference them. The show
 * methods gate "only first" popups with a per-user preference flag and then delegate to the popup
 * manager. startDialogCountdown runs a 5-second countdown that shows bubbles at given moments and
 * a dialog at zero, while suspendChecks and hideDialogs switch the shared hasChanges flag that
 * stops the counting.
 */
package cn.m4399.operate.anti;

import android.text.TextUtils;

import app.operate.Logger;
import app.operate.ResultCallback;
import app.popup2.AlternatePopup;
import app.popup2.CountdownPopup;
import app.popup2.LoginPopup;
import app.popup2.PopupResponse;
import app.popup2.TextPopup;
import app.popup2.TimedPopup;
import app.store2.PrefStore;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import ui.verify.DialogInfo;
import ui.verify.FaceVerifyInfo;
import util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class AntiManager implements AntiHost {

    /**
     * Owns its own Handler, so cancelAll here clears only the heartbeat and countdown posts, not
     * the watch timer's.
     */
    private final TaskScheduler scheduler = new TaskScheduler();
    /**
     * Posted once per check interval from setPaused, on the main thread.
     */
    private final Runnable tickRunnable =
            new Runnable() {
                @Override
                public void run() {
                    controller.heartbeat();
                }
            };
    private AntiAddictionChecker controller;
    private AntiPopupManager dialogs;
    private WatchTimer watchTimer;
    private boolean paused;
    private CountdownRunnable countdown;
    /**
     * Both counters start at 1, are reset to 1 when a watch starts and are set to -1 by stop,
     * destroy and reset; tickStep is the seconds added per watch tick.
     */
    private int elapsed = 1;
    private int tickCount = 1;
    private int tickStep = 5;

    public final void startWatch() {
        // Every start first tears down any running watch; the watch restarts only if the checker
        // reports a uid change, otherwise everything stays stopped with counters at -1.
        destroy();
        if (controller.checkUidChanged()) {
            Logger.logError("start watch");
            watchTimer.start();
            scheduler.cancelAll();

            elapsed = 1;
            tickCount = 1;
        }
    }

    public final void stopWatch() {
        // A null watch timer means init has not run, so there is nothing to stop.
        if (watchTimer == null) {
            return;
        }
        watchTimer.cancel();
        cancelCountdown();
        elapsed = -1;
        tickCount = -1;
        controller.reset();
    }

    public final void destroy() {
        Logger.logError("anti destroy");
        // Unlike stopWatch, destroy also dismisses every shown popup.
        if (watchTimer == null) {
            return;
        }
        watchTimer.cancel();
        hideDialogs();
        cancelCountdown();
        elapsed = -1;
        tickCount = -1;
        controller.reset();
    }

    /**
     * Clears the counters and the checker but leaves the watch timer running.
     */
    public final void reset() {
        cancelCountdown();
        elapsed = -1;
        tickCount = -1;
        controller.reset();
    }

    public final void hideDialogs() {
        if (dialogs != null) {
            dialogs.dismissAll();
        }
        // Clearing the flag lets setPaused resume counting after suspendChecks.
        controller.hasChanges = false;
    }

    public final int getElapsed() {
        return elapsed;
    }

    public final void checkAntiState(UserModel user, ResultCallback<PopupResponse> callback) {
        controller.heartbeatForce(user, callback);
    }

    public final void fetchAntiInfo(
            UserModel user,
            boolean forciblyCheck,
            boolean doLogout,
            ResultCallback<PopupResponse> callback) {
        // The user callback is wrapped so a successful result also reports the init result before
        // the caller sees it.
        controller.heartbeatForUser(
                user, forciblyCheck, doLogout, new UserCallback(user, callback));
    }

    public final void suspendChecks() {
        // While set, setPaused stops adding time and stops heartbeats; hideDialogs clears it.
        controller.hasChanges = true;
    }

    public final void init() {
        String day = new SimpleDateFormat("yyy_MM_dd", Locale.CHINA).format(new Date());
        // A zero count for today's key wipes every stored count, so only the current day's count
        // is kept, and then seeds today with 1.
        if (AntiPrefs.getCount(day) == 0) {
            AntiPrefs.clearAll(); // Clear the stored counts when none exists for today.
            AntiPrefs.putCount(1, day);
        }

        dialogs = new AntiPopupManager(this);
        controller = new AntiAddictionChecker(this);
        watchTimer = new WatchTimer(this);
    }

    public final void onAntiAuthDialogShow(LoginPopup dialog, Map<String, Object> reportParams) {
        boolean canShow = true;
        // For onlyFirst popups the flag is read and then set, so the popup shows only on the first
        // call per user uid; the other show methods repeat this with their own key suffix.
        if (dialog.onlyFirst) {
            OperateSdk owner = OperateSdk.getInstance();
            final String key =
                    StringUtils.concat(
                            new StringBuilder(), owner.getUser().uid, "_ON_AUTH_DIALOG_FIRST_INSTALL");
            canShow = !PrefStore.getBooleanValue(key, false);
            PrefStore.saveBoolean(key, true);
        }
        Logger.logErrorFormat("onAntiAuthDialogShow->show=%s,dialog=%s", canShow, dialog);
        if (canShow) {
            dialogs.showFloatDialog(dialog, reportParams, null);
        }
    }

    /**
     * WatchTimer passes the negation of isSessionExpired as the paused value.
     */
    public final void setPaused(boolean paused) {
        this.paused = paused;
        // App is paused, do not accumulate local timer and stop verifying.
        if (!paused && !controller.hasChanges && !controller.dialogShowing) {
            // Counts advance only while not paused, with no pending changes and no dialog showing.
            // Example: interval 60 and tickCount 56 give 61, and 61 % 60 = 1 < 5 posts a
            // heartbeat; resetTicks brings the cycle back to 1.
            elapsed += tickStep;
            tickCount += tickStep;
            AntiPrefs.addCount(tickStep, controller.getUidText());
            if (tickCount % controller.interval < tickStep) {
                scheduler.post(tickRunnable);
            }
        }
    }

    public final void onBubbleShow(TimedPopup bubble, Map<String, Object> reportParams) {
        Logger.logErrorFormat("onBubbleShow->=%s", bubble);
        // Bubbles without content are ignored.
        if (TextUtils.isEmpty(bubble.content)) {
            return;
        }

        dialogs.showBubble(bubble, reportParams);
    }

    public final void cancelCountdown() {
        if (countdown != null) countdown.cancel();
    }

    public final void startDialogCountdown(
            CountdownPopup dialog,
            HashMap reportParams,
            PopupResponse.CountdownGroup group,
            int total) {
        // Any running countdown is cancelled first, so at most one is active; the new one runs
        // every 5 s with no practical limit on repeats.
        if (countdown != null) countdown.cancel();
        countdown = new CountdownRunnable(dialog, reportParams, group, total);
        scheduler.postRepeated(countdown, 5000L, Integer.MAX_VALUE);
    }

    public final void setDialogParams(Map<String, Object> reportParams) {
        controller.applyPending(reportParams);
    }

    public final void resetTicks() {
        tickCount = 1;
    }

    public final void onDialogShow(CountdownPopup dialog, Map<String, Object> reportParams) {
        boolean canShow = true;
        if (dialog.onlyFirst) {
            OperateSdk owner = OperateSdk.getInstance();
            final String key =
                    StringUtils.concat(
                            new StringBuilder(), owner.getUser().uid, "_ON_DIALOG_SHOW_FIRST_INSTALL");
            canShow = !PrefStore.getBooleanValue(key, false);
            PrefStore.saveBoolean(key, true);
        }
        Logger.logErrorFormat("onDialogShow->show=%s,dialog=%s", canShow, dialog);
        if (canShow) {
            dialogs.showSimpleDialog(dialog, reportParams);
        }
    }

    public final void onSimpleBubbleShow(DialogInfo dialog, HashMap reportParams) {
        Logger.logErrorFormat("onBubbleShow->=%s", dialog);
        if (TextUtils.isEmpty(dialog.content)) {
            return;
        }
        dialogs.showBanner(dialog, reportParams);
    }

    public final void onFvStatusDialogShow(FaceVerifyInfo dialog, HashMap reportParams) {
        boolean canShow = true;
        if (dialog.onlyFirst) {
            OperateSdk owner = OperateSdk.getInstance();
            final String key =
                    StringUtils.concat(
                            new StringBuilder(),
                            owner.getUser().uid,
                            "_ON_FV_STATUS_DIALOG_FIRST_INSTALL");
            canShow = !PrefStore.getBooleanValue(key, false);
            PrefStore.saveBoolean(key, true);
        }
        Logger.logErrorFormat("onFVStatusDialogShow->show=%s,dialog=%s", canShow, dialog);
        if (canShow) {
            dialogs.showPopup(dialog, reportParams);
        }
    }

    public final void hideBubble() {
        dialogs.dismissTipDialog();
    }

    public final void showDialog(TextPopup dialog, HashMap params) {
        dialogs.showTip(dialog, params);
    }

    public final void setFloatingVisible(boolean visible) {
        dialogs.setLoggedIn(visible);
    }

    public final void onReviewDialogShow(AlternatePopup dialog, Map<String, Object> reportParams) {
        boolean canShow = true;
        if (dialog.onlyFirst) {
            OperateSdk owner = OperateSdk.getInstance();
            final String key =
                    StringUtils.concat(
                            new StringBuilder(), owner.getUser().uid, "_ON_REVIEW_DIALOG_FIRST_INSTALL");
            canShow = !PrefStore.getBooleanValue(key, false);
            PrefStore.saveBoolean(key, true);
        }
        Logger.logErrorFormat("onManualCheckDialogShow->show=%s,dialog=%s", canShow, dialog);
        if (canShow) {
            dialogs.showCardDialog(dialog, reportParams, null);
        }
    }

    /**
     * Counts a dialog countdown down in 5-second steps: moments listed in the group show their
     * mapped bubble, and reaching zero shows the dialog once.
     */
    private final class CountdownRunnable implements Runnable {
        private final PopupResponse.CountdownGroup callback;
        private final CountdownPopup dialog;
        private final Map<String, Object> params;
        /**
         * Shadows the manager's paused flag; this one stops only this countdown.
         */
        private boolean paused;
        private int countdown;

        CountdownRunnable(
                CountdownPopup dialog,
                HashMap params,
                PopupResponse.CountdownGroup callback,
                int total) {
            this.callback = callback;
            this.dialog = dialog;
            this.countdown = total;
            this.params = params;
        }

        void cancel() {
            // Setting the flag makes any later run return at once, even if a scheduled repeat
            // still fires.
            paused = true;
            countdown = 0;

            outer().scheduler.cancel(this);
        }

        @Override
        public void run() {
            // While the manager is paused, runs return without decrementing, so paused time is not
            // counted.
            if (paused || outer().paused) {
                return;
            }

            countdown -= 5;
            Logger.logErrorFormat("count down remain =%s", countdown);

            // Example: total 60 with moments [30] gives 55, 50, ... and at 30 the bubble for 30 is
            // shown; at 0 the dialog shows and the countdown stops.
            int passed = isInRangeByInterval(countdown, callback.moments);
            Map<String, Object> reportParams = params;
            if (passed > 0) {
                TimedPopup bubble = callback.map.get(passed);
                if (bubble != null) {
                    outer().dialogs.showBubble(bubble, reportParams);
                }
            } else if (passed == 0) {
                // Suspend the automatic anti-check while the dialog is shown.
                outer().suspendChecks();
                outer().dialogs.showSimpleDialog(dialog, reportParams);
                paused = true; // Cancel remain ticking.
            }
        }

        /** Returns 0 once the countdown is over, the moment reached in this tick, or -1. */
        private int isInRangeByInterval(int remain, ArrayList<Integer> moments) {
            // The window check below matches each moment on exactly one 5-second step, since
            // remain drops by 5 per run.
            if (remain <= 0) {
                return 0;
            }

            for (int time : moments) {
                if (remain > time - 5 && remain <= time) {
                    return time;
                }
            }
            return -1;
        }

        private AntiManager outer() {
            return AntiManager.this;
        }
    }
}
