/*
 * Sizes and positions the SDK's user-center and secondary ("vice") windows for the current
 * orientation and display cutout, and closes them by broadcast. getLayoutValue turns a screen size
 * cached in static fields into margins, widths and heights. applyDialogLayout,
 * applyDialogLayoutFull, layoutActivity and adaptNotch apply those values to window attributes,
 * containers and close buttons. The cutout depth comes from getNotchHeight, which may answer
 * twice: first with the cached value, then with a measured one. closeUserCenter and closeVice send
 * game-key-suffixed actions, and registerCloseReceiver listens for them on the application
 * context; each receiver it returns should later be passed to unregisterCloseReceiver.
 */
package cn.m4399.operate.extension.index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

import cn.m4399.operate.provider.OperateSdk;
import app.window.WindowUtils;
import app.res.IdRes;
import app.res.PaySdk;
import app.operate.SdkContext;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;

/**
 * 处理刘海屏工具类
 */
public final class NotchHelper {
    public static final int FLAG_NONE = 0;

    /**
     * Time in ms of the most recent ACTION_DOWN seen by the tap-dismiss touch listeners. They all
     * share this one static value and read it on ACTION_UP to decide whether the touch was a short
     * tap.
     */
    static long lastTouchTime;

    /**
     * Both action strings are built once, at class load, from the PaySdk config's game key. That
     * config must therefore be available before NotchHelper is first used. The key suffix keeps
     * receivers for different game keys apart.
     */
    private static final String closeUserCenterAction = "new.handler.close.user.center"
            + PaySdk.getInstance().getConfig().getGameKey();
    private static final String closeViceAction = "new.handler.close.vice"
            + PaySdk.getInstance().getConfig().getGameKey();

    /**
     * Cutout depth in px. It stays 0 until getNotchHeight measures a non-empty cutout. While it is
     * nonzero, getNotchHeight does not measure again and returns this cached value.
     */
    private static int notchHeight = 0;

    /**
     * Cached screen width and height. A new reading replaces them only when it differs from the
     * cached value by more than 50dp, so smaller changes keep the old layout.
     */
    private static int screenWidth;

    private static int screenHeight;

    /**
     * Set by requestRefresh and cleared by the one-argument getLayoutValue after it has re-read
     * the screen size.
     */
    private static boolean forceRefresh;

    // 按当前会话的横竖屏状态计算布局尺寸
    public static int getLayoutValue(String key) {
        // The screen is re-read only on the first call (cached width still 0), when the session
        // check asks for a layout refresh, or after requestRefresh. Otherwise the cached size is
        // reused as is.
        final boolean portrait = OperateSdk.getInstance().getSessionCheck().isPortrait();

        if (screenWidth == 0 || OperateSdk.getInstance().getSessionCheck().needsLayoutRefresh()
                || forceRefresh) {
            int width = ResourceUtils.getScreenWidth();
            // 50dp hysteresis: if the cache holds 2400 and the new reading is within 50dp of it,
            // 2400 is kept.
            if (Math.abs(width - screenWidth) > ResourceUtils.dpToPx(50)) {
                screenWidth = width;
            }

            int height = ResourceUtils.getDisplayMetrics().heightPixels;

            // In portrait the height is raised to at least the value getScreenWidth returns, so a
            // landscape-shaped reading such as 1080 becomes that larger value.
            if (portrait && height < ResourceUtils.getScreenWidth()) {
                height = ResourceUtils.getScreenWidth();
            }

            if (Math.abs(height - screenHeight) > ResourceUtils.dpToPx(50)) {
                screenHeight = height;
            }

            forceRefresh = false;
        }

        // In landscape with screenWidth 2400, left = 2400*11/32 = 825 and right = 600 minus 16dp,
        // so viceWidth = 2400 - 825 - right. In portrait both margins are 0, so width and
        // viceWidth are the full screen width.
        final int biggerLandMargin = portrait ? 0 : screenWidth * 11 / 32;
        final int biggerMarginSmall = portrait ? 0 : screenWidth / 4 - ResourceUtils.dpToPx(16);

        switch (key) {
            case "right":
                return biggerMarginSmall;
            case "viceWidth":
                return screenWidth - biggerLandMargin - biggerMarginSmall;
            case "width":
                return screenWidth - biggerMarginSmall;
            case "heightPadding":
                // Height splits 3/16 to 13/16: with screenHeight 1600, "height" is 1300 and
                // "heightPadding" is 300 minus 20dp.
                return screenHeight * 3 / 16 - ResourceUtils.dpToPx(20);
            case "height":
                return screenHeight * 13 / 16;
            case "left":
                return biggerLandMargin;
            case "mainRight":
                if (portrait) {
                    return 0;
                }
                return screenWidth - biggerLandMargin - ResourceUtils.dpToPx(16);
            // Unknown keys yield 0 and do not throw.
            default:
                return 0;
        }
    }

    // 按传入的竖屏状态计算布局尺寸，每次都重新读取屏幕尺寸
    public static int getLayoutValue(String key, boolean portrait) {
        // Unlike the one-argument overload, this one re-reads the screen on every call and uses
        // the caller's portrait flag. It writes the same shared cache with the same 50dp rule,
        // which affects later one-argument calls, but it leaves forceRefresh set.
        int width = ResourceUtils.getScreenWidth();
        if (Math.abs(width - screenWidth) > ResourceUtils.dpToPx(50)) {
            screenWidth = width;
        }

        int height = ResourceUtils.getDisplayMetrics().heightPixels;

        if (portrait && height < ResourceUtils.getScreenWidth()) {
            height = ResourceUtils.getScreenWidth();
        }

        if (Math.abs(height - screenHeight) > ResourceUtils.dpToPx(50)) {
            screenHeight = height;
        }

        final int biggerLandMargin = portrait ? 0 : screenWidth * 11 / 32;
        final int biggerMarginSmall = portrait ? 0 : screenWidth / 4 - ResourceUtils.dpToPx(16);

        switch (key) {
            case "right":
                return biggerMarginSmall;
            case "width":
                return screenWidth - biggerMarginSmall;
            case "viceWidth":
                return screenWidth - biggerLandMargin - biggerMarginSmall;
            case "heightPadding":
                return screenHeight * 3 / 16 - ResourceUtils.dpToPx(20);
            case "height":
                return screenHeight * 13 / 16;
            case "left":
                return biggerLandMargin;
            case "mainRight":
                if (portrait) {
                    return 0;
                }

                return screenWidth - biggerLandMargin - ResourceUtils.dpToPx(16);
            default:
                return 0;
        }
    }

    public static void closeUserCenter(Activity activity) {
        // The vice close is sent as well, so one call closes windows listening for either action.
        activity.sendBroadcast(new Intent(closeUserCenterAction));
        closeVice(activity);
    }

    public static void closeVice(Activity activity) {
        activity.sendBroadcast(new Intent(closeViceAction));
    }

    /**
     * The callback always fires synchronously with the cached depth, which may be 0. On API 28+,
     * with a window and nothing cached, a posted task may fire it a second time with the measured
     * depth. Callers must cope with one or two calls.
     */
    public static void getNotchHeight(final Window window, final ResultCallback<Integer> callback) {
        final boolean isHasApi = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

        if (isHasApi && window != null && notchHeight == 0) {
            final View decorView = window.getDecorView();
            // Posting defers the read to the decor view's message queue; getRootWindowInsets
            // returns null while the view is not attached, and the null check below then skips the
            // measurement.
            decorView.post(() -> {
                final DisplayCutout cutout;
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    cutout = windowInsets.getDisplayCutout();
                    if (cutout != null) {
                        List<Rect> rectList = cutout.getBoundingRects();
                        if (rectList != null && rectList.size() > 0) {
                            final int height;
                            // Only the first bounding rect is used: its height in portrait and its
                            // width in landscape. For example, a rect spanning left 0 to right 90
                            // gives 90 in landscape.
                            if (OperateSdk.getInstance().getSessionCheck().isPortrait()) {
                                height = rectList.get(0).bottom - rectList.get(0).top;
                            } else {
                                height = rectList.get(0).right - rectList.get(0).left;
                            }

                            notchHeight = height;

                            callback.onResult(new Result<>(Result.SUCCESS, height));
                        }
                    }
                }
            });
        }

        // 先给一个结果
        callback.onResult(new Result<>(Result.SUCCESS, notchHeight));
    }

    /**
     * Anchors a dialog to the bottom in portrait (full width, 13/16 of screen height plus 20dp) or
     * to the left in landscape (viceWidth computed with portrait=false). It then styles and wires
     * the close buttons. The divider lines are hidden before the early return, so they stay hidden
     * even when the close views are missing and no sizing happens.
     */
    @SuppressLint("RtlHardcoded")
    public static void applyDialogLayout(final Dialog dialog, final boolean clip) {
        final Window window = dialog.getWindow();
        if (null == window) {
            return;
        }

        final WindowManager.LayoutParams attributes = window.getAttributes();

        boolean portrait = OperateSdk.getInstance().getSessionCheck().isPortrait();

        attributes.gravity = portrait ? Gravity.BOTTOM : Gravity.LEFT;

        final View close = dialog.findViewById(IdRes.m4399_ope_id_iv_close);
        final View placeholderClose = dialog.findViewById(IdRes.m4399_ope_id_iv_placeholder_close);

        // 隐藏分割线
        final View corner = dialog.findViewById(IdRes.m4399_ope_id_line);
        if (corner != null) {
            corner.setVisibility(View.GONE);
        }
        final View cornerCopy = dialog.findViewById(IdRes.m4399_ope_id_placeholder_line);
        if (cornerCopy != null) {
            cornerCopy.setVisibility(View.GONE);
        }

        if (close == null || placeholderClose == null) {
            return;
        }

        close.scrollTo(ResourceUtils.dpToPx(0.5f), 0);
        placeholderClose.scrollTo(ResourceUtils.dpToPx(0.5f), 0);

        // On API 26+ the landscape width gets an extra 0.5dp, the same amount the close views'
        // content is scrolled by above.
        attributes.width =
                portrait ? ViewGroup.LayoutParams.MATCH_PARENT : getLayoutValue("viceWidth", false) + (android.os.Build.VERSION.SDK_INT >= 26 ? ResourceUtils.dpToPx(0.5f) : 0);
        attributes.height = portrait ? getLayoutValue("height", portrait) + ResourceUtils.dpToPx(20) : ViewGroup.LayoutParams.MATCH_PARENT;

        // A failure in setAttributes is swallowed, and the window keeps its previous size. The
        // close-button setup below still runs.
        try {
            window.setAttributes(attributes);
        } catch (Exception ignored) {
            // Ignore
        }

        // The placeholder's own LayoutParams instance is given to both views, 64x20dp in portrait
        // and 16x48dp in landscape. Changing it later changes both views.
        ViewGroup.LayoutParams params = placeholderClose.getLayoutParams();
        params.width = portrait ? ResourceUtils.dpToPx(64) : ResourceUtils.dpToPx(16);
        params.height = portrait ? ResourceUtils.dpToPx(20) : ResourceUtils.dpToPx(48);
        close.setLayoutParams(params);
        placeholderClose.setLayoutParams(params);

        // With clip false, both close views become fully transparent but stay laid out and
        // clickable.
        close.setAlpha(clip ? 1 : 0);
        placeholderClose.setAlpha(clip ? 1 : 0);

        // The close icon, the outer container and the placeholder all close the user center and
        // vice windows via the owner activity.
        close.setOnClickListener(v -> NotchHelper.closeUserCenter(dialog.getOwnerActivity()));
        dialog.findViewById(IdRes.m4399_ope_id_container).setOnClickListener(view -> NotchHelper.closeUserCenter(dialog.getOwnerActivity()));

        placeholderClose.setOnClickListener(v -> NotchHelper.closeUserCenter(dialog.getOwnerActivity()));

    }

    /**
     * Like applyDialogLayout, but the sizing runs inside the getNotchHeight callback. It therefore
     * runs once immediately with the cached depth and may run again once the depth is measured.
     * The button setup after it runs only after that first synchronous pass.
     */
    @SuppressLint("RtlHardcoded")
    public static void applyDialogLayoutFull(final Dialog dialog, final boolean notch,
                                             final boolean clip) {
        final Window window = dialog.getWindow();
        if (null == window) {
            return;
        }

        final WindowManager.LayoutParams attributes = window.getAttributes();
        final boolean portrait = OperateSdk.getInstance().getSessionCheck().isPortrait();

        attributes.gravity = portrait ? Gravity.BOTTOM : Gravity.LEFT;

        final View close = dialog.findViewById(IdRes.m4399_ope_id_iv_close);
        final View placeholderClose = dialog.findViewById(IdRes.m4399_ope_id_iv_placeholder_close);
        NotchHelper.getNotchHeight(window, new ResultCallback<Integer>() {
            @Override
            public void onResult(Result<Integer> result) {
                int offset = 0;
                // The window is shifted by the cutout depth only when the display rotation is
                // ROTATION_90 (value 1) and the session is landscape. For example, left 825 plus
                // depth 90 gives x = 915; every other case gives an offset of 0.
                if (getRotation() == 1) {
                    //横屏
                    if (!portrait) {
                        offset = result.getData();
                    }
                }

                // With notch set, touches outside the window go to the windows behind it, and this
                // window is told about them as outside touches. The window is also moved right by
                // the left margin plus offset. Without notch, x is left unchanged.
                if (notch) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                    attributes.x = getLayoutValue("left") + offset;
                } else {
                    // 隐藏分割线
                    final View corner = dialog.findViewById(IdRes.m4399_ope_id_line);
                    if (corner != null) {
                        corner.setVisibility(View.GONE);
                    }
                    final View cornerCopy = dialog.findViewById(IdRes.m4399_ope_id_placeholder_line);
                    if (cornerCopy != null) {
                        cornerCopy.setVisibility(View.GONE);
                    }

                    // These returns leave only the callback, skipping the resize; the outer method
                    // repeats the null check at the bottom.
                    if (close == null) {
                        return;
                    }
                    if (placeholderClose == null) {
                        return;
                    }

                    close.scrollTo(ResourceUtils.dpToPx(0.5f), 0);
                    placeholderClose.scrollTo(ResourceUtils.dpToPx(0.5f), 0);
                }
                // Uses the cached one-argument getLayoutValue, so the session orientation and
                // requestRefresh apply here, unlike the portrait=false call in applyDialogLayout.
                attributes.width = portrait ? ViewGroup.LayoutParams.MATCH_PARENT : getLayoutValue("viceWidth") + (android.os.Build.VERSION.SDK_INT >= 26 ? ResourceUtils.dpToPx(0.5f) : 0);
                attributes.height = portrait ? getLayoutValue("height") + ResourceUtils.dpToPx(20) : ViewGroup.LayoutParams.MATCH_PARENT;

                try {
                    window.setAttributes(attributes);
                } catch (Exception ignored) {
                    // Ignore
                }
            }

        });

        if (close == null || placeholderClose == null) {
            return;
        }

        ViewGroup.LayoutParams params = placeholderClose.getLayoutParams();
        params.width = portrait ? ResourceUtils.dpToPx(64) : ResourceUtils.dpToPx(16);
        params.height = portrait ? ResourceUtils.dpToPx(20) : ResourceUtils.dpToPx(48);
        close.setLayoutParams(params);
        placeholderClose.setLayoutParams(params);

        close.setAlpha(clip ? 1 : 0);
        placeholderClose.setAlpha(clip ? 1 : 0);

        close.setOnClickListener(v -> NotchHelper.closeUserCenter(dialog.getOwnerActivity()));
        dialog.findViewById(IdRes.m4399_ope_id_container).setOnClickListener(view -> NotchHelper.closeUserCenter(dialog.getOwnerActivity()));

        placeholderClose.setOnClickListener(v -> NotchHelper.closeUserCenter(dialog.getOwnerActivity()));
    }

    /**
     * Lays out an activity-hosted user center. In portrait, tapping the outer parent dismisses it,
     * the window gravity becomes bottom and the container gets full width and 13/16 of screen
     * height plus 20dp. In landscape, the left and right margins become horizontal padding on both
     * containers. In either orientation, close uses CloseClickListener and the placeholder uses
     * BackClickListener.
     */
    public static void layoutActivity(final FragmentActivity ctx) {
        if (ctx == null) {
            return;
        }
        final View container = ctx.findViewById(IdRes.m4399_ope_id_container);
        final View close = ctx.findViewById(IdRes.m4399_ope_id_iv_close);
        final View placeholderContainer = ctx.findViewById(IdRes.m4399_ope_id_placeholder_container);
        final View placeholderClose = ctx.findViewById(IdRes.m4399_ope_id_iv_placeholder_close);
        boolean portrait = OperateSdk.getInstance().getSessionCheck().isPortrait();

        // Both margins are 0 in portrait, so they only take effect in the landscape branch.
        int leftMargin = getLayoutValue("left");
        int rightMargin = getLayoutValue("right");

        if (portrait) {
            Window window = ctx.getWindow();
            // 移动到底部，并修正宽度
            final View parent = ctx.findViewById(IdRes.m4399_ope_id_parent);
            parent.setOnClickListener(new DismissClickListener(ctx));

            WindowManager.LayoutParams attr = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attr.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ResourceUtils.dpToPx(20) + getLayoutValue("height");
            container.setLayoutParams(params);
        } else {
            // 修正 padding
            container.setPadding(leftMargin, 0, rightMargin, 0);
            placeholderContainer.setPadding(leftMargin, 0, rightMargin, 0);
        }

        close.setOnClickListener(new CloseClickListener(ctx));
        ctx.findViewById(IdRes.m4399_ope_id_iv_placeholder_close)
                .setOnClickListener(new BackClickListener(ctx));

        // The same shared-LayoutParams sizing as in the dialog methods is used here.
        ViewGroup.LayoutParams params = placeholderClose.getLayoutParams();
        params.width = portrait ? ResourceUtils.dpToPx(64) : ResourceUtils.dpToPx(16);
        params.height = portrait ? ResourceUtils.dpToPx(20) : ResourceUtils.dpToPx(48);
        close.setLayoutParams(params);
        placeholderClose.setLayoutParams(params);
    }

    /**
     * Rotation of the default display as a Surface.ROTATION_* value (0 to 3), read through the
     * SDK's application context instead of a given activity.
     */
    private static int getRotation() {
        final WindowManager windowManager = (WindowManager) SdkContext.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * Adapter whose added/removed callbacks do nothing, so subclasses only implement
     * onDisplayChanged.
     */
    public abstract static class DisplayListener implements DisplayManager.DisplayListener {

        @Override
        public void onDisplayAdded(int displayId) {
            // Nothing to do.
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            // Nothing to do.
        }
    }

    /**
     * Returns a receiver that, on the flavor's close action, finishes the activity when dialog is
     * null and otherwise cancels the dialog. Any throwable is only printed. Flavors other than
     * "vice" and "userCenter" register an empty filter, and that receiver never fires.
     */
    public static BroadcastReceiver registerCloseReceiver(final Activity activity,
                                                          final Dialog dialog, final String flavor) {
        final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (dialog == null) {
                        activity.finish();
                    } else {
                        dialog.cancel();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };

        // Registration uses the application context so the receiver is not tied to the activity's
        // lifetime. It must be unregistered on the application too, which unregisterCloseReceiver
        // does.
        final Context context = activity.getApplication();
        final IntentFilter filter = new IntentFilter();
        switch (flavor) {
            case "vice":
                filter.addAction(closeViceAction);
                break;
            case "userCenter":
                filter.addAction(closeUserCenterAction);
                break;
        }
        context.registerReceiver(closeReceiver, filter);

        return closeReceiver;
    }

    public static void unregisterCloseReceiver(final Activity activity,
                                               final BroadcastReceiver closeReceiver) {
        // Null arguments are ignored. Unregistering a receiver that is not registered throws
        // IllegalArgumentException, which is caught and printed.
        if (activity == null || closeReceiver == null) {
            return;
        }

        try {
            activity.getApplication().unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Up to 99 the placeholder container is shown and the real close button is hidden with
     * INVISIBLE, keeping its space. Above 99 they swap: at 99 the placeholder shows, at 100 the
     * close button shows.
     */
    public static void updateCloseButton(Dialog dialog, int progress) {
        View cornerCopy = dialog.findViewById(IdRes.m4399_ope_id_placeholder_container);
        if (cornerCopy != null) {
            cornerCopy.setVisibility(progress > 99 ? View.GONE : View.VISIBLE);
        }

        View close = dialog.findViewById(IdRes.m4399_ope_id_iv_close);
        if (close != null) {
            close.setVisibility(progress > 99 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Only the navigation bar is changed, and only in landscape. On API 21+ the window draws the
     * bar background and makes it transparent; on API 19–20 the bar is made translucent. Bar
     * contrast is disabled on API 29+ in both orientations.
     */
    public static void makeTransparentStatusBar(Window window) {
        if (window == null) {
            return;
        }

        boolean portrait = OperateSdk.getInstance().getSessionCheck().isPortrait();
        int api = android.os.Build.VERSION.SDK_INT;
        // 透明系统栏
        if (api >= Build.VERSION_CODES.LOLLIPOP && !portrait) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (api >= Build.VERSION_CODES.KITKAT && !portrait) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        if (api >= 29) {
            WindowUtils.disableStatusBarContrast(window);
            WindowUtils.disableNavigationBarContrast(window);
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must run on a looper thread such
     * as the main thread, where the display callbacks will be delivered. Below API 17 nothing is
     * registered.
     */
    public static void registerDisplayListener(final Activity activity,
                                               final DisplayListener displayListener) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final DisplayManager displayManager =
                    (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
            displayManager.registerDisplayListener(displayListener, new Handler());
        }
    }

    /**
     * Null arguments and APIs below 17 are silently ignored.
     */
    public static void unregisterDisplayListener(final Activity activity,
                                                 final DisplayListener displayListener) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity != null && displayListener != null) {
            final DisplayManager displayManager =
                    (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
            displayManager.unregisterDisplayListener(displayListener);
        }
    }

    /**
     * Below API 28 or in portrait, the notch spacer view is hidden. Otherwise the window may
     * extend into a short-edge cutout. At ROTATION_90 the content is laid out fullscreen and the
     * spacer is shown; at other rotations those layout flags are cleared and the spacer is hidden.
     * The spacer width follows getNotchHeight, so it may start at 0 and be widened once measured.
     */
    public static void adaptNotch(Window window) {
        if (window == null) {
            return;
        }

        final View notch = window.findViewById(IdRes.m4399_ope_id_notch);
        if (notch == null) {
            return;
        }

        boolean portrait = OperateSdk.getInstance().getSessionCheck().isPortrait();
        int api = android.os.Build.VERSION.SDK_INT;

        // 小于 P (9.0)，或者竖屏
        if (api < android.os.Build.VERSION_CODES.P || portrait) {
            notch.setVisibility(View.GONE);
            return;
        }

        // 横屏
        try {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        } catch (Exception ignored) {
        }

        final View decorView = window.getDecorView();
        if (getRotation() == Surface.ROTATION_90) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // Only the two layout flags are cleared; any other system UI flags already set are
            // kept.
            decorView.setSystemUiVisibility(
                    decorView.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
        }

        notch.setVisibility(getRotation() == Surface.ROTATION_90 ? View.VISIBLE : View.GONE);

        NotchHelper.getNotchHeight(window, new ResultCallback<Integer>() {
            @Override
            public void onResult(Result<Integer> result) {
                ViewGroup.LayoutParams params = notch.getLayoutParams();
                params.width = result.getData();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                notch.setLayoutParams(params);
            }
        });
    }

    /**
     * Takes effect on the next one-argument getLayoutValue call, which re-reads the screen size
     * and then clears the flag.
     */
    public static void requestRefresh() {
        forceRefresh = true;
    }
}
