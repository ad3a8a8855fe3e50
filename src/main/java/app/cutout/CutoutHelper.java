/*
 * Adapts fullscreen windows to a display cutout. updateCutout uses CutoutMeasurer on API 28 and
 * later to find whether the screen has a cutout and, when the config's notch-compatibility flag is
 * on, its height. The results live in static fields that the apply methods read. Those methods
 * either set short-edges cutout mode or push known views below the status bar by its height. The
 * measurement finishes asynchronously, so a call made right after updateCutout still sees the
 * previous height.
 */
package app.cutout;

import app.nav.NavigationBars;
import app.operate.AppChecks;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.res.IdRes;
import app.res.PaySdk;
import immersive.ImmersiveHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.m4399.operate.provider.OperateSdk;

public final class CutoutHelper {

    /**
     * Null below API 28; every measuring path checks it first.
     */
    private static final CutoutMeasurer measurer;

    /**
     * Set only through setForced; lets a detected cutout enable handling even when notch
     * compatibility is off.
     */
    private static boolean forceCutout;
    /**
     * Pixels, written only by a successful measurement callback; stays 0 until then.
     */
    private static int cutoutHeight;
    /**
     * Cache for getStatusBarHeight; 0 means not yet read.
     */
    private static int statusBarHeight;

    static {
        // Checks if it is an Android P.
        measurer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? new CutoutMeasurer() : null;
        cutoutHeight = 0;
        statusBarHeight = 0;
    }

    /**
     * Short-edges mode lets the window draw into the cutout area.
     */
    public static void applyCutoutFlags(WindowManager.LayoutParams attributes) {
        if (isCutoutEnabled()) attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public static void applyToDialog(Dialog dialog) {
        // Only dialogs whose owner activity is fullscreen are adjusted.
        if (ImmersiveHelper.isFullscreen(dialog.getOwnerActivity())) applyToWindow(dialog.getWindow());
    }

    public static void applyToActivity(FragmentActivity activity) {
        if (ImmersiveHelper.isFullscreen(activity)) applyToWindow(activity.getWindow());
    }

    private static void applyToWindow(Window window) {
        // Continues when a forced cutout was detected, or when handling is enabled and a height
        // was measured. For example, forced off, compatibility on and height 80 passes.
        if ((!hasCutout() || !forceCutout) && (!isCutoutEnabled() || 0 == cutoutHeight)) return;

        View view = window.findViewById(android.R.id.content);
        // A navigation bar view takes precedence and is the only view offset. Otherwise the web
        // view container and its error view each get the offset when present.
        View navigationBar = view.findViewById(IdRes.m4399_navigation_bar);
        if (null != navigationBar) {
            applyMargin(navigationBar, window);
            return;
        }

        View webViewParent = view.findViewById(IdRes.m4399_webview_parent);
        View webViewErrorView = view.findViewById(IdRes.m4399_webview_stub_error_view);
        if (null != webViewParent) applyMargin(webViewParent, window);
        if (null != webViewErrorView) applyMargin(webViewErrorView, window);
    }

    public static void setForced(boolean forced) {
        forceCutout = forced;
    }

    public static boolean hasCutout() {
        return CutoutMeasurer.hasDisplayCutout;
    }

    /**
     * Check whether has cutout and its height if cutout is enabled.
     */
    public static void updateCutout() {
        Activity activity = OperateSdk.getInstance().getCurrentActivity();
        // Returns early without a live current activity, since the measurement shows a dialog on
        // it.
        if(!AppChecks.isActivityAlive(activity)) return;

        if (PaySdk.getInstance().getConfig().isCompatNotch()) {
            // Notch (cutout) is enabled.
            ResultCallback<Integer> callback = new ResultCallback<Integer>() {
                @Override
                public final void onResult(Result<Integer> result) {
                    if (result.isSuccess()) cutoutHeight = result.getData();
                }
            };

            // The measurer reports through the callback later. Below API 28 a failed result is
            // delivered at once, which leaves cutoutHeight unchanged.
            if (null != measurer) {
                measurer.measureCutout(activity, callback, true);
            } else {
                callback.onResult(new Result<>(Result.FAILED, 0));
            }
        } else {
            if (null != measurer) {
                // Without notch compatibility, this measures only to refresh hasCutout, and no
                // height is reported.
                measurer.measureCutout(activity, null, false);
            }
        }

        // Runs before the posted measurement finishes, so it reads the height from an earlier
        // update.
        NavigationBars.updateNavBarState(activity);
    }

    private static boolean isCutoutEnabled() {
        // True if a detected cutout is forced, or on API 28 and later when notch compatibility is
        // configured.
        return (forceCutout && CutoutHelper.hasCutout()) ||
            (null != measurer && PaySdk.getInstance().getConfig().isCompatNotch());
    }

    public static int getCutoutHeight() {
        return cutoutHeight;
    }

    /**
     * Linear and relative parents get a top margin of the status bar height. A frame parent
     * instead grows to 56 dp plus that height, with matching top padding: 168 px plus a 72 px bar
     * gives a 240 px height and 72 px padding. Other parents are left alone.
     */
    private static void applyMargin(View background, Window window) {
        if (background.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) background.getLayoutParams();
            params.setMargins(0, getStatusBarHeight(window.getContext()), 0, 0);
            background.setLayoutParams(params);
        } else if (background.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) background.getLayoutParams();
            int height = ResourceUtils.dpToPx(56.0F);
            params.height = height + getStatusBarHeight(window.getContext());
            background.setLayoutParams(params);
            background.setPadding(0, getStatusBarHeight(window.getContext()), 0, 0);
        } else if (background.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) background.getLayoutParams();
            params.setMargins(0, getStatusBarHeight(window.getContext()), 0, 0);
            background.setLayoutParams(params);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // A zero result is not cached, so in that case the lookup repeats on every call.
        if (statusBarHeight != 0) return statusBarHeight;

        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(
                "status_bar_height",
                "dimen", "android");
        return (statusBarHeight = resources.getDimensionPixelSize(resourceId));
    }

    public static void applyToFullscreen(final Activity activity) {
        if (isCutoutEnabled()) ImmersiveHelper.applyFullscreen(activity);
    }
}
