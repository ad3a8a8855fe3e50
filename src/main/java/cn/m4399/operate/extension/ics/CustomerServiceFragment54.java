/*
 * A full-screen customer service web page that follows an orientation chosen elsewhere and sends
 * the user's uid in the user agent. It exposes a customerService object the page can use to open
 * links in a browser. Back and the nav bar's return button both open a confirm dialog. Confirming
 * tells the page to close, reports how long it was open, and closes the activity. A layout
 * listener on the activity's fragment container drives adjustForKeyboard, which resizes the
 * container for the keyboard or the navigation bar.
 */
package cn.m4399.operate.extension.ics;

import util.StringUtils;

import app.nav.NavigationBars;

import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;

import event.ClickEventTracker;

import app.operate.AppChecks;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import cn.m4399.operate.component.HtmlFullScreenBackGameFragment;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog.DialogParams;
import cn.m4399.operate.support.app.MessageDialog;
import cn.m4399.operate.support.app.NavigationBar;

import org.json.JSONObject;

public class CustomerServiceFragment54 extends HtmlFullScreenBackGameFragment {

    /**
     * -1 means not yet measured; the value is cached after the first lookup and reset in onResume.
     */
    private int navBarHeight = -1;
    /**
     * Visible height at the last adjustment; an unchanged height makes adjustForKeyboard return
     * early.
     */
    private int lastHeight;
    private FrameLayout.LayoutParams containerParams;
    private View fragmentContainer;
    private long startTime;

    @Override
    protected final int getLayoutId() {
        return LayoutIds.m4399_ope_support_fragment_html;
    }

    @Override
    protected final void initViews() {
        super.initViews();

        startTime = System.currentTimeMillis();

        String orientation = HtmlFullScreenFragment54.orientation;
        // Any other value, including null, leaves the current orientation unchanged.
        if ("port".equals(orientation)) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("land".equals(orientation)) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Set the plugin interface
        webView.addJavascriptInterface(new CustomerServiceInterface(), "customerService");
        webView.appendUserAgent("Uid/" + OperateSdk.getInstance().getUser().uid);

        View navView = findView(IdRes.m4399_navigation_bar);
        if (navView != null) {
            new NavigationBar(navView).setOnReturnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackIntercepted();
                }
            });
        }

        if (AppChecks.isActivityAlive(getActivity())) {
            fragmentContainer = getActivity().findViewById(IdRes.m4399_ope_fragment_container);
            if (fragmentContainer != null) {
                fragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                        new FragmentLayoutListener(this)
                );
                // The container's own layout params object, so adjustForKeyboard sets its height
                // directly and only needs requestLayout to apply it.
                containerParams = (FrameLayout.LayoutParams) fragmentContainer.getLayoutParams();
            }
        }
    }

    @Override
    public final boolean onBackIntercepted() {
        FragmentActivity host = getActivity();
        DialogParams params = new DialogParams();
        params.setNegativeButton(ResourceIds.m4399_action_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                webView.loadUrl("javascript:window.IM.SDKServer.closeByWindow()");
                try {
                    long stime = System.currentTimeMillis() - startTime;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("duration", String.valueOf(stime));
                    ClickEventTracker.reportEvent(99, jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called outside the try, so the activity closes even if reporting fails.
                closeActivity();
            }
        });
        params.setIconRes(ResourceIds.m4399_ope_customer_54_return_title);
        params.setPositiveButton(ResourceIds.m4399_action_cancel, new CloseDialogListener());
        new MessageDialog(host, params).show();

        return true;
    }

    @Override
    public final void onResume() {
        navBarHeight = -1;
        if (fragmentContainer != null) {
            // Triggers a new layout pass; adjustForKeyboard still returns early if the visible
            // height equals lastHeight.
            fragmentContainer.requestLayout();
        }
        super.onResume();
    }

    static void adjustForKeyboard(CustomerServiceFragment54 fragment) {
        Rect r = new Rect();
        // Needs fragmentContainer and containerParams, which initViews sets together only when the
        // container is found.
        fragment.fragmentContainer.getWindowVisibleDisplayFrame(r);
        // Compute the visible height of the window
        int height = r.bottom - r.top;

        if (height == fragment.lastHeight) return;

        int rootHeight = fragment.fragmentContainer.getRootView().getHeight();
        // Example: root 2000 px, visible 1200 px. The gap of 800 exceeds 500, so the keyboard
        // counts as shown and the height becomes 2000 - 800 = 1200.
        if (rootHeight - height > rootHeight / 4) {
            // The keyboard shown
            fragment.containerParams.height = rootHeight - (rootHeight - height);
        } else if (!AppChecks.isActivityAlive(fragment.getActivity())) {
            // Nothing to adjust without a live activity
        } else if (fragment.getActivity().findViewById(android.R.id.navigationBarBackground) != null &&
                fragment.getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                (fragment.getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_BEHIND
                        || StringUtils.isPortrait())) {
            // Reached when the system nav bar background exists, the orientation isn't locked to
            // landscape, and a behind orientation is in portrait; the bar height is taken off the
            // root height.
            if (fragment.navBarHeight == -1) {
                fragment.navBarHeight = NavigationBars.getNavBarHeight(fragment.getContext(), false);
            }
            // The nav bar shown and the device contains it
            fragment.containerParams.height = rootHeight - fragment.navBarHeight;
        } else {
            // Keyboard hidden
            fragment.containerParams.height = rootHeight;
        }
        // Applies the new height and records the visible height, so later passes with no change
        // stop at the early check.
        fragment.fragmentContainer.requestLayout();
        fragment.lastHeight = height;
    }

    private class CustomerServiceInterface {
        @JavascriptInterface
        public void browserByIntent(String url) {
            try {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // Any failure, such as a null url or no app to view the link, is printed and
                // ignored.
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
