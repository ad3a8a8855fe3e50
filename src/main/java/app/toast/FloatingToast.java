/*
 * Shows a small view as a floating window above an activity and stacks concurrent toasts
 * vertically. Each toast joins the static activeToasts list when created, and its y offset is
 * placed one 45 dp slot below the last toast in the list. show adds the view, then posts a
 * DismissTask for three seconds later. dismiss removes the view and, half a second later,
 * QueueAdvanceTask drops the toast from the list, moves the others up and runs the next queued
 * message. A toast that fails to show is removed from the list at once.
 */
package app.toast;

import app.cutout.CutoutHelper;
import app.operate.AppChecks;
import app.operate.NetworkUtils;
import app.res.PaySdk;
import ui.auth.AttrUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.m4399.operate.R;

import java.util.ArrayList;

public final class FloatingToast {
    /**
     * Holds created toasts in stacking order until they are dismissed or fail to show.
     * MessageToaster checks its size to decide whether to show a message now or queue it.
     */
    public static ArrayList activeToasts = new ArrayList();
    final WindowManager.LayoutParams layoutParams;
    View contentView;
    private Activity activity;
    WindowManager windowManager;

    private FloatingToast(Activity ac) {
        this.activity = ac;
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.gravity = Gravity.TOP | Gravity.END;
        this.layoutParams.windowAnimations = R.style.m4399ope_animations_float_toast;
        if (activeToasts.size() > 0) {
            // Stack below the last shown toast.
            FloatingToast lastToast = (FloatingToast) activeToasts.get(activeToasts.size() - 1);
            int lastY = lastToast.layoutParams.y;
            // A fresh LayoutParams has y 0, so this is the last toast's y plus one slot. If
            // dpToPx(45) returns 135, a second toast below the first (y 10) gets y 145.
            this.layoutParams.y = lastY + AttrUtils.dpToPx(45.0F) + this.layoutParams.y;
        } else {
            this.layoutParams.y = 10;
        }

        // The slot is taken at creation, before show runs, so a toast waiting to be shown already
        // counts toward the limit.
        activeToasts.add(this);
    }

    public static FloatingToast create(Activity activity) {
        return new FloatingToast(activity);
    }

    public final void setContentView(View view) {
        this.contentView = view;
    }

    public final void dismiss() {
        if (windowManager != null && contentView != null) {
            try {
                // The list entry is released only after removeView succeeds, by a QueueAdvanceTask
                // posted 500 ms later. If removeView throws, the toast stays in the list.
                windowManager.removeView(contentView);
                (new Handler()).postDelayed(new QueueAdvanceTask(this), 500L);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public final void setTopGravity() {
        this.layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    }

    @SuppressLint({"WrongConstant"})
    public final void show() {
        try {
            // Nothing is added without a content view or a live activity. Either case falls
            // through to the list removal below.
            if (contentView != null && AppChecks.isActivityAlive(activity)) {
                windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager == null) {
                    return;
                }

                int sdkInt = Build.VERSION.SDK_INT;
                WindowManager.LayoutParams params = layoutParams;

                // From API 26 (O), TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT for overlay
                // windows.
                if (sdkInt >= Build.VERSION_CODES.O) {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }

                params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.format = PixelFormat.TRANSLUCENT;
                // Attaches the window to the activity's decor view token.
                params.token = activity.getWindow().getDecorView().getWindowToken();

                // When notch compatibility is on, the toast is pushed down by the status bar
                // height if a cutout is reported, or on one specific device model even without
                // one. This change is made on layoutParams, which is the same object as params.
                if (PaySdk.getInstance().getConfig().isCompatNotch()) {
                    int cutoutHeight = CutoutHelper.getCutoutHeight();
                    if (cutoutHeight != 0) {
                        layoutParams.y += CutoutHelper.getStatusBarHeight(activity);
                    } else if (NetworkUtils.model.equals("ZTE A7000")) {
                        layoutParams.y += CutoutHelper.getStatusBarHeight(activity);
                    }
                }

                contentView.setClickable(false);
                windowManager.addView(contentView, params);
                // Runs on the view's own thread, so the later dismiss and its Handler are on that
                // looper too.
                contentView.postDelayed(new DismissTask(this), 3000L);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Not shown, so no dismiss will take it off the list: it must not hold a slot.
        activeToasts.remove(this);
    }

    public final void setAnimation() {
        this.layoutParams.windowAnimations = android.R.style.Animation_Translucent;
    }

    public final void setWidth(int width) {
        this.layoutParams.width = width;
    }
}
