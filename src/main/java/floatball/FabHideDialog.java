/*
 * Offers the player a way to hide the floating ball, backed by two preference keys and two static
 * flags shared with the button and checkbox listeners. showHideDialog hides at once with a toast
 * when shake detection is unavailable or the no-reminder preference is set. Otherwise it opens
 * this dialog, whose buttons run HideDialogConfirmListener and HideDialogCancelListener. initData
 * marks the dialog as showing, reports an event, scrolls to the top, wires the two checkboxes to
 * their preference keys and loads a bundled GIF.
 */
package floatball;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ScrollView;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.support.component.webview.AlWebView;
import app.store2.PrefStore;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import event.ClickEventTracker;
import app.operate.ActivityHelper;

final class FabHideDialog extends ActionDialog {
    /**
     * Set by initData and cleared by both button listeners; while it is true, showHideDialog opens
     * no second dialog.
     */
    static boolean dialogShowing = false;
    /**
     * Held in memory only: it is set on confirm and on the no-reminder path, and cleared on
     * cancel.
     */
    static boolean hidden = false;

    FabHideDialog(Activity activity, AbsDialog.DialogParams params) {
        super(activity, withLayout(params));
    }

    // Layout and width have to be on the params before the base dialog receives them
    private static AbsDialog.DialogParams withLayout(AbsDialog.DialogParams params) {
        params.setMessageRes(LayoutIds.m4399_ope_fab_hide_dialog_layout);
        params.setWidthRes(DimenRes.m4399_ope_dialog_width_304);
        return params;
    }

    static boolean isStartGameHide() {
        return PrefStore.getBooleanValue("key_fab_hide_start_game", false);
    }

    static boolean isHiddenPending() {
        // Needs both the in-memory flag and the stored start-game choice, so hidden true with the
        // preference false gives false.
        return hidden && isStartGameHide();
    }

    static void setStartGameHide(boolean value) {
        hidden = value;
        PrefStore.saveBoolean("key_fab_hide_start_game", value);
        // hideFor runs with CENTER_SET_HIDE whether value is true or false.
        OperateSdk.getInstance().getSessionCheck().hideFor(FabController.FabTrigger.CENTER_SET_HIDE);
    }

    static void showHideDialog(Context context) {
        // Without shake detection the ball is hidden at once, with no dialog, and hidden stays
        // unchanged.
        if (!ShakeDetector.isAvailable()) {
            ActivityHelper.showToastRes(ResourceIds.m4399_ope_fab_hide_display_next_startup);
            OperateSdk.getInstance().getSessionCheck().hideFor(FabController.FabTrigger.ASSIST_HIDE_DIALOG);
        } else {
            // The no-reminder preference, written by ReminderCheckListener, skips the dialog, and
            // the start-game preference chooses which toast is shown.
            if (PrefStore.getBooleanValue("key_FAB_REMINDER", false)) {
                hidden = true;
                OperateSdk.getInstance().getSessionCheck().hideFor(FabController.FabTrigger.ASSIST_HIDE_DIALOG);
                if (isStartGameHide()) {
                    ActivityHelper.showToastRes(ResourceIds.m4399_ope_fab_hide_display_next_startup);
                    return;
                } else {
                    ActivityHelper.showToastRes(ResourceIds.m4399_ope_fab_hide_flip_device_redisplay);
                    return;
                }
            }
            if (dialogShowing) {
                return;
            }
            // Precondition: context is an Activity, or this cast throws ClassCastException.
            Activity activity = (Activity) context;
            AbsDialog.DialogParams params = new AbsDialog.DialogParams();
            // The hide action sits on the negative button and cancel on the positive one.
            params.setNegativeButton(ResourceIds.m4399_ope_fab_hide_positive, new HideDialogConfirmListener());
            params.setPositiveButton(ResourceIds.m4399_action_cancel, new HideDialogCancelListener());
            new FabHideDialog(activity, params).show();
        }
    }

    @Override
    protected final void initData() {
        dialogShowing = true;
        ClickEventTracker.reportEventId(156);
        // Posted to the main looper 100 ms later, so the scroll runs after initData has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                ((ScrollView) FabHideDialog.this.findViewById(IdRes.m4399_ope_id_fab_hide_dialog_scroll)).scrollTo(0, 0);
            }
        }, 100L);
        CheckBox reminderCheck = (CheckBox) findViewById(IdRes.m4399_fab_hide_no_reminder);
        reminderCheck.setOnCheckedChangeListener(new ReminderCheckListener());
        CheckBox startGameCheck = (CheckBox) findViewById(IdRes.m4399_fab_hide_start_game);
        // The stored value is applied before the listener is attached, so this setChecked writes
        // nothing back.
        startGameCheck.setChecked(isStartGameHide());
        startGameCheck.setOnCheckedChangeListener(new StartGameCheckListener());
        AlWebView webView = (AlWebView) findViewById(IdRes.m4399_fab_hide_webview_gif);
        // The web view only shows the bundled GIF asset, so its
        // progress bar is hidden.
        webView.setVisibility(View.VISIBLE);
        webView.setTransparentBackground();
        webView.findViewById(IdRes.m4399_smooth_progress_bar).setVisibility(View.GONE);
        ((WebView) webView.findViewById(IdRes.m4399_native_webview)).loadDataWithBaseURL(null, "<!DOCTYPE html><html><head>    <meta charset=\"UTF-8\">    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">    <title>img</title></head><body>    <img src=\"file:///android_asset/m4399_ope_fab_hide_animation.gif\" style=\"width: 100%;height: 100%;\"/></body></html>", null, null, null);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            CheckBox startGameCheck = (CheckBox) findViewById(IdRes.m4399_fab_hide_start_game);
            // Re-reads the preference when the window regains focus, so the box follows any change
            // made while it was unfocused.
            startGameCheck.setChecked(isStartGameHide());
        }
    }

    static boolean isStartGameHideEnabled() {
        return isStartGameHide();
    }
}
