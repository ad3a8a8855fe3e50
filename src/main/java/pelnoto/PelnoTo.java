/*
 * A web dialog that loads a page into the user-center layout and adapts its window to notches and
 * display changes. The first two constructors use the plain theme and keep outside-tap closing
 * off. The third uses a pay theme with an opening animation, enables outside-tap closing and
 * requests a notch refresh. initData wires a JavaScript bridge and a progress-driven close button
 * onto the WebView. show registers a close receiver, plus a display listener on API 17 and up, and
 * dismiss unregisters both with the owner activity.
 */
package pelnoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import app.operate.ResourceUtils;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StyleIds;
import util.HashUtils;
import cn.m4399.operate.extension.index.NotchHelper;
import cn.m4399.operate.extension.index.UserCenterJsInterface;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.WebDialog;
import cn.m4399.operate.support.component.webview.AlWebView;

public class PelnoTo extends WebDialog {
    /**
     * True for the first two constructors and false for the third. Only when it is false does show
     * adapt to the notch and do edge taps close the user center.
     */
    private final boolean outsideTouchDisabled;
    private final boolean fullScreen;
    private BroadcastReceiver receiver;
    private NotchHelper.DisplayListener displayListener;

    public PelnoTo(Activity owner, String url, boolean fullscreen) {
        // The owner activity is stored because show, dismiss and the touch handler all pass
        // getOwnerActivity to NotchHelper.
        super(owner, url, 2, configureVice(new AbsDialog.DialogParams()));
        setOwnerActivity(owner);
        this.fullScreen = fullscreen;
        this.outsideTouchDisabled = true;
    }

    public PelnoTo(Activity owner, String url, AbsDialog.DialogParams params, boolean fullscreen) {
        super(owner, url, 0, configureVice(params));
        setOwnerActivity(owner);
        this.fullScreen = fullscreen;
        this.outsideTouchDisabled = true;
    }

    public PelnoTo(Activity owner, String url, boolean translucent, int notchType) {
        super(owner, url, 2, configurePay(new AbsDialog.DialogParams(), translucent));
        setOwnerActivity(owner);
        this.fullScreen = true;
        this.outsideTouchDisabled = false;
        NotchHelper.requestRefresh();
    }

    /**
     * Fills in and returns the same params object it receives, so the second constructor alters
     * the caller's params.
     */
    private static AbsDialog.DialogParams configureVice(AbsDialog.DialogParams params) {
        params.setMessageRes(LayoutIds.m4399_ope_uc_vice_dialog);
        params.setWidthRes(-1);
        params.setCancelable(true);
        params.setThemeRes(StyleIds.m4399_Operate_PelnoTo_Theme);
        params.setAnimationRes(0);

        return params;
    }

    private static AbsDialog.DialogParams configurePay(AbsDialog.DialogParams params, boolean translucent) {
        params.setMessageRes(LayoutIds.m4399_ope_uc_vice_dialog);
        params.setWidthRes(-1);
        params.setCancelable(true);
        params.setThemeRes(translucent ? StyleIds.m4399_Operate_Pay_PelnoTo_Translucent_Theme :
                StyleIds.m4399_Operate_Pay_PelnoTo_Theme);
        params.setAnimationRes(StyleIds.m4399_Operate_Anim_New_UserCenterDialog);

        return params;
    }

    @Override
    public void dismiss() {
        // Unregistering after super.dismiss uses the receiver and listener saved by the latest
        // show.
        super.dismiss();
        NotchHelper.unregisterCloseReceiver(getOwnerActivity(), receiver);
        NotchHelper.unregisterDisplayListener(getOwnerActivity(), displayListener);
    }

    @Override
    protected void initData() {
        super.initData();

        webView.setTransparentBackground();
        // Page scripts reach the bridge as opeNativeApi, and NullCallback drops whatever result it
        // reports.
        webView.addJavascriptInterface(new UserCenterJsInterface(getOwnerActivity(),
                webView, this, "", new NullCallback()), "opeNativeApi");
        webView.setChromeClient(new ProgressWebClient(this, webView));

        View navBar = findViewById(IdRes.m4399_navigation_bar);
        if (navBar != null) {
            // A no-op listener makes the bar clickable, so taps on it are consumed and do not
            // reach views beneath.
            navBar.setOnClickListener(new NullClickListener());
        }

        ImageView promo1 = findViewById(IdRes.m4399_ope_id_iv_cpb);
        HashUtils.applyProgressDrawable(promo1, ResourceUtils.getColor(ColorRes.m4399_ope_color_c6c6c6), 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on the finger-up of an outside-tap dialog, and the event always goes on to
        // super. In portrait a tap above heightPadding closes the user center; in landscape a tap
        // right of viceWidth does.
        if (!outsideTouchDisabled && event.getAction() == MotionEvent.ACTION_UP) {
            boolean isPortrait = OperateSdk.getInstance().getSessionCheck().isPortrait();
            if (isPortrait) {
                float h = event.getY();
                getWindow();
                if (h < NotchHelper.getLayoutValue("heightPadding")) {
                    NotchHelper.closeUserCenter(getOwnerActivity());
                }
            } else {
                float w = event.getX();
                getWindow();
                if (w > NotchHelper.getLayoutValue("viceWidth")) {
                    NotchHelper.closeUserCenter(getOwnerActivity());
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        // super.show comes first so the window exists before its flags and layout are changed.
        super.show();

        final Window window = getWindow();
        if (!outsideTouchDisabled) {
            NotchHelper.adaptNotch(window);
        }
        NotchHelper.applyDialogLayoutFull(this, outsideTouchDisabled, fullScreen);
        receiver = NotchHelper.registerCloseReceiver(getOwnerActivity(), this, "vice");
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        }

        if (Build.VERSION.SDK_INT >= 17) {
            // Re-applies the full layout whenever the display changes, using the same flags as
            // show.
            displayListener = new NotchHelper.DisplayListener() {
                @Override
                public void onDisplayChanged(int displayId) {
                    NotchHelper.applyDialogLayoutFull(PelnoTo.this,
                            outsideTouchDisabled, fullScreen);
                }
            };
            NotchHelper.registerDisplayListener(getOwnerActivity(), displayListener);
        }
    }

    /**
     * Chrome client that passes each page-load progress value to NotchHelper to update the
     * dialog's close button.
     */
    private static final class ProgressWebClient extends AlWebView.WebViewChromeClient {
        private final Dialog dialog;

        public ProgressWebClient(Dialog dialog, AlWebView webView) {
            super(webView);
            this.dialog = dialog;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            NotchHelper.updateCloseButton(dialog, newProgress);
        }
    }
}
