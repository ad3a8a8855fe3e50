/*
 * Shows a small floating banner as a panel window over the current activity, with at most one
 * banner attached at a time across all instances. A caller creates one, gives it a view,
 * optionally sets position, width, actions and a countdown, then calls show. If another banner is
 * on screen, show puts this one in BannerQueue instead. dismiss removes the view and shows the
 * next queued banner, reusing the animate flag of the most recent show call. The static
 * bannerShowing and animate fields are shared by every instance, and the delayed hide and reshow
 * tasks are posted to the main looper.
 */
package app.nav;

import app.cutout.CutoutHelper;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.PaySdk;
import app.res.ResourceIds;
import app.res.StyleIds;
import app.operate.AppChecks;
import app.operate.NetworkUtils;
import app.operate.ResourceUtils;
import cn.m4399.operate.provider.OperateSdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public final class BannerNotice {
    /**
     * True while any banner's view is attached; show queues a new banner instead of adding it
     * while this is set, and dismiss clears it.
     */
    private static boolean bannerShowing;
    /**
     * The animate argument of the latest show call, even one that returned early; dismiss passes
     * it on to the next queued banner.
     */
    private static boolean animate;
    /**
     * When set, show skips the default left margin for x, and a banner shown from the queue is
     * dismissed again 5000 ms later.
     */
    public boolean autoDismiss;
    /**
     * Set only after addView succeeds; dismiss does nothing while it is false, so repeated dismiss
     * calls remove the view once.
     */
    public boolean shown;
    View view;
    /**
     * Taken from the activity in show; dismiss and SlideRunnable use it to remove or move the
     * view.
     */
    WindowManager windowManager;
    /**
     * Shared with SlideRunnable, which changes x during the slide-in animation.
     */
    final WindowManager.LayoutParams params;

    private BannerNotice() {
        super();
        // Defaults to a wrap-content window pinned to the top end corner with the banner window
        // animation; alignTopCenter, setWidth and setX change these before show.
        this.params = new WindowManager.LayoutParams();
        this.params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.params.gravity = Gravity.TOP | Gravity.END;
        this.params.windowAnimations = StyleIds.m4399AnimBanner;
    }

    public static BannerNotice create() {
        return new BannerNotice();
    }

    /**
     * Clears the queue before dismissing, so dismiss finds no waiting banner to show next.
     */
    public void dismissAll() {
        BannerQueue.getInstance().clear();
        this.dismiss();
    }

    public final void setView(View view) {
        this.view = view;
    }

    public void dismiss() {
        if(!this.shown) {
            return;
        }

        WindowManager manager = this.windowManager;
        if(manager != null && this.view != null) {
            // A failed removal is only printed, so the shared state below is still reset.
            try {
                manager.removeView(this.view);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        // Cleared before polling, so the next banner's show call adds its view instead of queueing
        // itself again.
        BannerNotice.bannerShowing = false;
        this.shown = false;
        BannerNotice next = BannerQueue.getInstance().poll();
        if(next != null) {
            next.show(BannerNotice.animate);
            if(next.autoDismiss) {
                // The delayed task dismisses only if the next banner is still shown after 5000 ms.
                new Handler(Looper.getMainLooper()).postDelayed(new HideIfShownRunnable(next), 5000);
            }
        }
    }

    /**
     * Posts a HideRunnable on the main looper; the countdown tasks call this with 1000 ms after
     * their last tick.
     */
    public void dismissAfter(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new HideRunnable(this), delayMillis);
    }

    /**
     * Takes effect on the next show, which passes params to addView.
     */
    public final void alignTopCenter() {
        this.params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    /**
     * Starts a fixed 3-second close countdown on the negative button; setView must have been
     * called first.
     */
    public final void showCountdown() {
        TextView negative = (TextView)this.view.findViewById(IdRes.m4399_ope_id_banner_action_negative);
        if(negative == null) {
            return;
        }

        // Timing: the label reads 3 now, 2 at 1 s, 1 at 2 s; at 3 s the task sees 1 and asks for
        // dismissal 1000 ms later, so the banner closes about 4 s after this call.
        negative.setText(ResourceUtils.getStringFormat(ResourceIds.m4399_ope_close_count, Long.valueOf(3)));
        Runnable countdown = new ResourceCountdownTask(this, 3, negative);
        negative.postDelayed(countdown, 1000);
        // A click removes the pending tick before dismissing, so no further tick runs on the
        // closed banner.
        negative.setOnClickListener(new CloseClickListener(this, negative, countdown));
    }

    /**
     * format is HTML with one placeholder that takes a Long; durationMillis is truncated to whole
     * seconds, so 5500 gives 5.
     */
    public final void showCountdownText(long durationMillis, String format) {
        TextView negative = (TextView)this.view.findViewById(IdRes.m4399_ope_id_banner_action_negative);
        if(negative == null) {
            return;
        }

        // A duration of 0 or less shows format as plain text with no countdown, and a click simply
        // dismisses.
        if(durationMillis > 0) {
            negative.setText(Html.fromHtml(String.format(format, Long.valueOf(durationMillis / 1000))));
            // Under 1000 ms the count truncates to 0, and FormatCountdownTask then stops at its
            // first run without dismissing.
            Runnable countdown = new FormatCountdownTask(this, durationMillis / 1000, negative, format);
            negative.postDelayed(countdown, 1000);
            negative.setOnClickListener(new CancelClickListener(this, negative, countdown));
            return;
        }

        negative.setText(format);
        negative.setOnClickListener(new DismissClickListener(this));
    }

    /**
     * A null or empty text keeps the button's existing label; the listener is set either way.
     */
    public final void setPositiveAction(Spanned text, View.OnClickListener listener) {
        if(this.view == null) {
            return;
        }

        TextView positive = (TextView)this.view.findViewById(IdRes.m4399_ope_id_banner_action_positive);
        if(positive == null) {
            return;
        }

        if(!TextUtils.isEmpty(((CharSequence)text))) {
            positive.setText(((CharSequence)text));
        }

        positive.setOnClickListener(listener);
    }

    /**
     * Like setPositiveAction but leaves the label alone; does nothing without a view or a positive
     * button.
     */
    public final void setPositiveClickListener(View.OnClickListener listener) {
        int positiveId = IdRes.m4399_ope_id_banner_action_positive;
        if(this.view == null) {
            return;
        }

        View positive = this.view.findViewById(positiveId);
        if(positive == null) {
            return;
        }

        positive.setOnClickListener(listener);
    }

    /**
     * Marks the banner autoDismiss and shows it without animation 1000 ms later on the main
     * looper.
     */
    public final void showAfterDelay() {
        this.autoDismiss = true;
        new Handler(Looper.getMainLooper()).postDelayed(new ReshowRunnable(this), 1000);
    }

    @SuppressLint(value={"WrongConstant"}) public void show(boolean animate) {
        try {
            // Stored before any check, so even a call that returns early decides how the next
            // queued banner animates.
            BannerNotice.animate = animate;
            Activity activity = OperateSdk.getInstance().getCurrentActivity();
            if(this.view == null) {
                return;
            }

            // If the activity is not alive the banner is neither shown nor queued.
            if(!AppChecks.isActivityAlive(activity)) {
                return;
            }

            this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if(BannerNotice.bannerShowing) {
                // another banner is on screen, wait for it to be dismissed
                BannerQueue.enqueue(this);
                return;
            }

            if(this.windowManager == null) {
                return;
            }

            WindowManager.LayoutParams params = this.params;
            // TYPE_APPLICATION_PANEL needs the activity window token set below.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            // Not focusable, so key input stays with the activity; no layout limits lets x sit off
            // screen for the slide-in start.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.format = PixelFormat.TRANSLUCENT;
            // The decor view's token ties the panel to this activity's window.
            params.token = activity.getWindow().getDecorView().getWindowToken();
            int bannerWidth = activity.getResources().getDimensionPixelOffset(DimenRes.m4399_ope_banner_width);
            // A nonzero x from setX or an earlier show is kept; otherwise the left margin applies
            // unless autoDismiss is set, leaving x at 0.
            if(this.params.x == 0) {
                if(!this.autoDismiss) {
                    this.params.x = activity.getResources().getDimensionPixelOffset(DimenRes.m4399_ope_banner_margin_left);
                }
            }

            // Captured before the shift below so SlideRunnable knows where to stop.
            int targetX = params.x;
            if(BannerNotice.animate) {
                // start off screen and slide in
                params.x = -bannerWidth;
            }

            // The vertical offset reuses the left-margin dimension and is reassigned on each show,
            // so y never accumulates across shows.
            this.params.y = activity.getResources().getDimensionPixelOffset(DimenRes.m4399_ope_banner_margin_left);
            // With notch compatibility on, the status bar height is added when a cutout is
            // reported or on one listed device model.
            if(PaySdk.getInstance().getConfig().isCompatNotch()) {
                if(CutoutHelper.getCutoutHeight() != 0) {
                    this.params.y += CutoutHelper.getStatusBarHeight(activity);
                } else if(NetworkUtils.model.equals("ZTE A7000")) {
                    this.params.y += CutoutHelper.getStatusBarHeight(activity);
                }
            }

            // The timestamp gives each banner window its own title.
            this.params.setTitle("BannerNotification:" + System.currentTimeMillis());
            // If addView throws, the catch below leaves shown and bannerShowing false.
            this.windowManager.addView(this.view, this.params);
            if(BannerNotice.animate) {
                // This Handler uses the calling thread's looper; SlideRunnable steps the window in
                // from there, first after 10 ms.
                Handler handler = new Handler();
                handler.postDelayed(new SlideRunnable(this, bannerWidth, targetX, handler), 10);
            }

            BannerNotice.bannerShowing = true;
            this.shown = true;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the banner animation set in the constructor with the platform toast animation.
     */
    public final void useToastAnimation() {
        this.params.windowAnimations = android.R.style.Animation_Toast;
    }

    public final void setWidth(int width) {
        this.params.width = width;
    }

    /**
     * A nonzero x here keeps show from applying the default left margin.
     */
    public final void setX(int x) {
        this.params.x = x;
    }
}
