/*
 * Opens a web page either as a dialog or as a full-screen fragment with a forced orientation. Both
 * entry points set the static landscape flag and call showHtml. openWithOrientation reads the flag
 * from a query parameter in the address and strips it, and openPage derives it from an orientation
 * word. If the wanted orientation matches the current screen, a dialog is shown. Otherwise this
 * fragment opens full screen, sets the wanted orientation in initViews and restores the configured
 * one in onDestroy.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import util.StringUtils;
import app.nav.HtmlDialog;
import app.res.PaySdk;
import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.component.webview.UrlFilter;

public class HtmlOrientation extends HtmlFullScreenFragment {

    /**
     * Static and written before each show, so initViews reads the value from the most recent open
     * call.
     */
    private static boolean landscape;

    public static void openWithOrientation(final Activity activity, final CharSequence title,
            final String url, final String orientationFlag) {
        // 取出flag并删除, 改方向
        landscape = url.contains("&" + orientationFlag + "=landscape");
        String cleanUrl = url.replace("&" + orientationFlag + "=landscape", "");
        // A title that is not a String throws ClassCastException here.
        showHtml(activity, (String) title, cleanUrl);
    }

    private static void showHtml(final Activity activity, final String title, final String url) {
        boolean oriPort = StringUtils.isPortrait();
        // True when the wanted orientation equals the current one; for example, a portrait screen
        // with landscape false shows a dialog.
        if (oriPort && !landscape || !oriPort && landscape) {
            AbsDialog.DialogParams params = new AbsDialog.DialogParams();
            params.setMessage(title);
            new HtmlDialog(activity, url, 0, params).show();
        } else {
            HtmlFragment.HtmlFragmentBuilder builder = HtmlFragment.builder();
            builder.setFragmentClass(HtmlOrientation.class);
            builder.setUrl(url);
            builder.setTitle(title);
            builder.showFullscreen(activity);
        }
    }

    public static void openPage(final Activity activity, final String title, final String url,
            final String orientation) {
        // 目标屏幕方向
        if ("follow_game".equals(orientation)) {
            // Following the game keeps the current orientation, so showHtml always takes the
            // dialog branch.
            landscape = !StringUtils.isPortrait();
        } else {
            // Any value other than "horizontal" means portrait.
            landscape = "horizontal".equals(orientation);
        }

        showHtml(activity, title, url);
    }

    /**
     * 为WebView提供url过滤器
     */
    @Override
    protected final UrlFilter[] createWebClients() {
        return new UrlFilter[]{new SchemeFilter()};
    }

    @Override
    protected final void initViews() {
        super.initViews();
        if (landscape) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public final void onDestroy() {
        // 退出全屏Html时, 恢复原来的屏幕方向
        setScreenOrientation(PaySdk.getInstance().getConfig().getOrientation());
        super.onDestroy();
    }
}
