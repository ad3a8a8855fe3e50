/*
 * Helpers for floating windows. One builds WindowManager parameters for a non-focusable overlay
 * that lets touches pass through, choosing the window type from the API level and whether the
 * context is an Activity. The other estimates the usable screen size in the current orientation.
 * It starts from the display's reported width and height and then adds or removes status-bar and
 * navigation-bar heights according to cutout detection, nav-bar visibility and device brand. The
 * rules differ for NetworkUtils.sdkInt at 28 and above versus below 28.
 */
package floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import util.StringUtils;
import app.cutout.CutoutHelper;
import app.nav.NavigationBars;
import app.operate.NetworkUtils;

public final class WindowUtils {

    static WindowManager.LayoutParams createLayoutParams(Context ctx) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        // Not focusable and not touch-modal, so key input stays with the app below and touches
        // outside the window pass through.
        p.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        ;
        if (Build.VERSION.SDK_INT >= 28 && NavigationBars.isNavBarHidden()) {
            p.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        // An Activity context uses the plain application type; any other context gets an overlay
        // type by API level. For example, API 24 gets TYPE_TOAST unless the manufacturer matches
        // the listed one, which gets TYPE_PHONE.
        if (!(ctx instanceof Activity)) {
            if (Build.VERSION.SDK_INT < 19) {
                p.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT < 25) {
                if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                    p.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    p.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            } else if (Build.VERSION.SDK_INT < 26) {
                p.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                p.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        } else {
            p.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }

        p.format = PixelFormat.RGBA_8888;
        p.gravity = Gravity.START | Gravity.TOP;
        p.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        p.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        // The millisecond timestamp gives each created window its own title.
        p.setTitle("GameAssistWindow:" + System.currentTimeMillis());

        CutoutHelper.applyCutoutFlags(p);
        return p;
    }

    public static Pair<Integer, Integer> getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        boolean isPortrait = StringUtils
                .isPortrait();
        int statusBarHeight = CutoutHelper.getStatusBarHeight(context);
        boolean isNavBarHidden = NavigationBars.isNavBarHidden();
        String brand = Build.BRAND;
        if (NetworkUtils.sdkInt >= 28) {
            Point point = new Point();
            wm.getDefaultDisplay().getRealSize(point);
            boolean hasCutout;
            // A cutout is inferred when the real length exceeds the reported length plus the
            // status bar. For example, in portrait a reported 2160, an 80 status bar and a real
            // 2340 give 2340 > 2240.
            if (isPortrait) {
                hasCutout = point.y > (height + statusBarHeight);
            } else {
                hasCutout = point.x > (width + statusBarHeight);
            }
            if (hasCutout && "ZTE".equals(brand)) {
                hasCutout = NavigationBars.hasNavBar;
            }
            // In that example with the nav bar hidden, the size switches to the real 2340. With no
            // cutout height and a brand outside the two listed, the 80 status bar is then
            // subtracted, giving 2260.
            if (CutoutHelper.getCutoutHeight() != 0 || (hasCutout && isNavBarHidden) || (!hasCutout && "ZTE".equals(brand))) {
                width = point.x;
                height = point.y;
                if (CutoutHelper.getCutoutHeight() == 0 && !"blackshark".equals(brand) && !"HONOR".equals(brand)) {
                    //黑鲨、荣耀在全面屏下获取的高度值不用减去状态栏高度。
                    if (isPortrait) {
                        height -= statusBarHeight;
                    } else {
                        width -= statusBarHeight;
                    }
                }
            }
            // With a known cutout height and a visible nav bar, the nav-bar height comes off the
            // long side.
            if (CutoutHelper.getCutoutHeight() != 0 && hasCutout && !isNavBarHidden) {
                if (isPortrait) {
                    height -= NavigationBars.getNavBarHeight(context, true);
                } else {
                    width -= NavigationBars.getNavBarHeight(context, true);
                }
            }
        }
        // This condition and the one above are mutually exclusive, so exactly one adjustment path
        // runs.
        if (NetworkUtils.sdkInt < 28) {
            boolean hasCutout = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (w != null) {
                    Display d = w.getDefaultDisplay();
                    Point realSize = new Point();
                    d.getRealSize(realSize);
                    int real_width = 0;
                    int real_height = 0;
                    if (realSize.x < realSize.y) {
                        real_width = realSize.x;
                        real_height = realSize.y;
                    } else {
                        real_width = realSize.y;
                        real_height = realSize.x;
                    }

                    // A screen at least 1.97 times as long as it is wide counts as a cutout
                    // screen. For example, 1080 by 2160 (2.0) does and 1080 by 1920 (1.78) does
                    // not. The real size is sorted first, so orientation does not matter.
                    float rate = 1.97f;
                    if ((real_height / (float) real_width) >= rate) {
                        hasCutout = true;
                    }
                }
            }

            if (hasCutout) {
                if (isPortrait) {
                    height = height - statusBarHeight + (isNavBarHidden ? NavigationBars.getNavBarHeight(context, true) : 0);
                } else {
                    width = width - statusBarHeight + (isNavBarHidden ? NavigationBars.getNavBarHeight(context, true) : 0);
                }
            } else if ("ZTE".equals(brand) && !NavigationBars.hasNavBar) {
                if (isPortrait) {
                    height += 2 * statusBarHeight;
                } else {
                    width += 2 * statusBarHeight;
                }

            }
        }
        return new Pair<>(width, height);
    }
}
