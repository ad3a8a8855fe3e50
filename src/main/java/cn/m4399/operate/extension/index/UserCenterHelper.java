/*
 * Closes the user center through its own game-key-suffixed broadcast, for which createCloseFilter
 * builds the matching filter, and also fires NotchHelper's close actions. It also pads the
 * user-center container for the current orientation, caching the padding in static fields.
 */
package cn.m4399.operate.extension.index;

import app.res.IdRes;
import app.res.PaySdk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import util.StringUtils;
import app.operate.AppChecks;
import app.operate.ResourceUtils;

/**
 * UserCenter 权宜处理类
 */
public final class UserCenterHelper {

    /**
     * Built once at class load from the PaySdk game key. It differs from NotchHelper's actions, so
     * the filter below matches only this broadcast.
     */
    private static final String closeUserCenterAction = "close.user.center.html.dialog"
            + PaySdk.getInstance().getConfig().getGameKey();

    private static int sidePadding;
    private static int topPadding;
    private static boolean paddingPortrait;

    // 发送关闭用户中心的广播
    public static void sendCloseUserCenter(Activity activity) {
        activity.sendBroadcast(new Intent(closeUserCenterAction));

        // 同样可以关闭副窗口
        NotchHelper.closeUserCenter(activity);
    }


    public static IntentFilter createCloseFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(closeUserCenterAction);

        return filter;
    }

    // 内部容器拦截点击；非 level 模式下按横竖屏留出边距
    public static void applyContainerPadding(Activity activity, View container, boolean isLevel) {
        final CornerLinearLayout innerCorner =
                (CornerLinearLayout) container.findViewById(IdRes.m4399_ope_id_ll_container);
        // The empty listener makes the inner container clickable, so taps on it are consumed and
        // do not reach click handlers on the outer container.
        innerCorner.setOnClickListener(view -> {
            // 消费点击，不向外层传递
        });
        innerCorner.setClipEnabled(isLevel);

        // In level mode, or once the activity is no longer alive, only the click and clip setup is
        // applied and the padding is left untouched.
        if (isLevel || !AppChecks.isActivityAlive(activity)) {
            return;
        }

        final boolean levelPortrait = StringUtils.isPortrait();
        // The paddings are computed for the orientation seen then, and reused until the
        // orientation changes.
        if (topPadding == 0 || paddingPortrait != levelPortrait) {
            paddingPortrait = levelPortrait;
            final int shortEdge = ResourceUtils.getScreenWidth();
            final int longEdge = ResourceUtils.getDisplayMetrics().heightPixels;
            // Width is the short edge in portrait and the long edge in landscape; height is the
            // other edge.
            final int width = levelPortrait ? Math.min(shortEdge, longEdge) : Math.max(shortEdge, longEdge);
            final int height = levelPortrait ? Math.max(shortEdge, longEdge) : Math.min(shortEdge, longEdge);
            activity.getWindow();
            // For example, width 2400 and viceWidth 1000 give sidePadding 1400, and height 1080
            // gives topPadding 1080*3/16 = 202.
            sidePadding = width - NotchHelper.getLayoutValue("viceWidth");
            topPadding = height * 3 / 16;
        }

        // 竖屏时留出顶部，横屏时留出右侧
        container.setPadding(0, levelPortrait ? topPadding : 0, levelPortrait ? 0 : sidePadding,
                0);
    }
}
