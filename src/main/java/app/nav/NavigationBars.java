/*
 * Tracks whether the navigation bar is hidden and how tall it is. updateNavBarState reads the
 * hide-navigation flag from the window's decor view and attributes, then records in hasNavBar
 * whether measureNavBarHeight finds a nonzero height. getNavBarHeight combines a display-size
 * check and a brand-specific settings key before measuring. navBarHidden is sticky: once true,
 * nothing here resets it, so later calls skip the flag check.
 */
package app.nav;

import app.cutout.CutoutHelper;
import app.operate.NetworkUtils;
import util.StringUtils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.m4399.operate.provider.OperateSdk;

public final class NavigationBars {
    private static boolean navBarHidden;

    /**
     * Written by updateNavBarState; true when the last measurement gave a positive height.
     */
    public static boolean hasNavBar;

    private static int measureNavBarHeight(Activity activity) {
        int cutoutHeight = CutoutHelper.getCutoutHeight();
        boolean hasNavBar = true;

        // A nonzero cutout height skips the visibility checks and assumes the bar is present.
        // Otherwise the system navigation bar background view decides, with the hidden flag as
        // fallback when that view is not found.
        if (cutoutHeight == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.findViewById(android.R.id.navigationBarBackground);
                hasNavBar = null == decorView ? !navBarHidden :
                        (decorView.getVisibility() != View.GONE && decorView.getVisibility() != View.INVISIBLE);
            } else {
                hasNavBar = !navBarHidden;
            }
        }

        int navBarHeight = 0;
        if (hasNavBar) {
            // The height comes from the system dimen; a missing resource yields 0.
            int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) navBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }

        return navBarHeight;
    }

    /**
     * Check whether the navigation bar is hidden.
     *
     * @return true, hide navigation bar; else false.
     */
    public static boolean isNavBarHidden() {
        // Refreshes only while the flag is false, because it never returns to false once set.
        if (!navBarHidden) updateNavBarState(OperateSdk.getInstance().getCurrentActivity());
        return navBarHidden;
    }

    /**
     * Check whether the navigation bar is hidden and whether it takes space.
     *
     * @param activity The activity attached.
     */
    public static void updateNavBarState(Activity activity) {
        if (!navBarHidden) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            WindowManager.LayoutParams attrs = window.getAttributes();

            // Either source carrying SYSTEM_UI_FLAG_HIDE_NAVIGATION counts as hidden.
            navBarHidden = ((decorView.getSystemUiVisibility() | attrs.systemUiVisibility) &
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
        }

        hasNavBar = NavigationBars.measureNavBarHeight(activity) > 0;
    }

    /**
     * context must be an Activity, since both paths cast it. forced skips the display-size check.
     */
    public static int getNavBarHeight(Context context, boolean forced) {
        // Whether has nav bar.
        if (!forced) {
            boolean hasNavBar = checkDeviceHasNavBar(context);
            if (!hasNavBar) return 0;
        }

        // Check whether the nav bar hidden.
        int settingVal = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ContentResolver contentResolver = context.getContentResolver();
            String brand = Build.BRAND;
            String settingKey;
            // Each brand family reads its own Settings.Global key, and an empty or unrecognised
            // brand uses the default key. A nonzero value makes the method return 0.
            if (TextUtils.isEmpty(brand) || brand.equalsIgnoreCase("HUAWEI")) {
                settingKey = "navigationbar_is_min";
            } else if (brand.equalsIgnoreCase("XIAOMI")) {
                settingKey = "force_fsg_nav_bar";
            } else if (brand.equalsIgnoreCase("VIVO") || brand.equalsIgnoreCase("OPPO")) {
                settingKey = "navigation_gesture_on";
            } else {
                settingKey = "navigationbar_is_min";
            }
            settingVal = Settings.Global.getInt(contentResolver, settingKey, 0);
        }
        if (settingVal != 0) return 0;

        return NavigationBars.measureNavBarHeight((Activity) context);
    }


    /**
     * Compares the real display size with the app-usable size plus the status bar. In portrait, a
     * real height of 2340 against 2130 usable plus 72 gives 2340 > 2202, so a bar is assumed;
     * landscape compares widths. Below API 17 it reports no bar, since getRealSize needs 17.
     */
    private static boolean checkDeviceHasNavBar(Context context) {
        if (NetworkUtils.sdkInt < 17) return false;

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int realWidth = manager.getDefaultDisplay().getWidth();
        int realHeight = manager.getDefaultDisplay().getHeight();

        Activity activity = (Activity) context;
        boolean portrait = StringUtils.isPortrait();
        // Portrait orientation or a portrait request selects the height axis.
        boolean locked = portrait || activity.getRequestedOrientation() ==
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        int heightEx = CutoutHelper.getStatusBarHeight(context);
        Point point = new Point();
        manager.getDefaultDisplay().getRealSize(point);
        boolean hasNavBar = locked ? point.y > realHeight + heightEx : point.x > realWidth + heightEx;
        return hasNavBar;
    }
}
