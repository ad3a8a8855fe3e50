/*
 * Plays through SolveVo.ads from the head. showMedia displays a GIF file in the web view or a
 * cached PNG in the ImageView, and skips items whose media is not ready. Touching the media
 * launches the item's enter action and marks the dialog clicked. Losing focus while clicked, or
 * pressing close, calls advance, which drops the head and shows the next item, or clears the list
 * and dismisses.
 */
package solvevo;

import app.gamebox.ActionLauncher;
import app.operate.AppChecks;
import app.res.IdRes;
import util.StringUtils;

import event.ClickEventTracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.WebDialog;

import java.io.File;

import org.json.JSONObject;

import solvevo.SolveVo.AdListResponse;

/**
 * Shows the head of SolveVo.ads: a GIF in the web view or a PNG in the ImageView.
 */
final class SpecialShapedDialog extends WebDialog {

    /**
     * Set by a touch on the media and cleared by advance; it lets the focus loss that follows a
     * launched action move on to the next ad.
     */
    private boolean clicked;

    public SpecialShapedDialog(Activity ownerActivity, AbsDialog.DialogParams params) {
        super(ownerActivity, "about:blank", 2, params);
        setOwnerActivity(ownerActivity);
    }

    static void reportEvent(SpecialShapedDialog dialog, int id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", ((AdListResponse.AdItem) SolveVo.ads.get(0)).id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClickEventTracker.reportEvent(id, obj.toString());
    }

    /**
     * Rebinds the close button and the touch listener to whichever view res now shows; this runs
     * on every successful showMedia.
     */
    private void bindButtons(int res) {
        setViewInvisible(IdRes.m4399_ope_special_shaped_iv_close, true);
        setClickListener(IdRes.m4399_ope_special_shaped_iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportEvent(SpecialShapedDialog.this, 71);
                advance();
            }
        });
        findViewById(res).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // With nothing left to launch, advance clears the list and posts the dismiss.
                    if (SolveVo.ads.size() == 0) {
                        advance();
                        return false;
                    }
                    ActionLauncher.ActionConfig config = new ActionLauncher.ActionConfig();
                    config.parse(((AdListResponse.AdItem) SolveVo.ads.get(0)).enter);
                    ActionLauncher.startAction(getOwnerActivity(), config);
                    if (AppChecks.isMainAppInstalled()) {
                        reportEvent(SpecialShapedDialog.this, 69);
                    } else {
                        reportEvent(SpecialShapedDialog.this, 70);
                    }
                    clicked = true;
                }
                return false;
            }
        });
    }

    /**
     * Each call removes at least one item, so the showMedia–advance chain that skips unready items
     * ends once the list runs out.
     */
    private void advance() {
        clicked = false;
        if (SolveVo.ads.size() > 1) {
            SolveVo.ads.remove(0);
            showMedia(((AdListResponse.AdItem) SolveVo.ads.get(0)).path);
        } else {
            SolveVo.ads.clear();
            // Posting defers the dismiss to a later main-thread message instead of running it
            // inside the current call, which can be initData or a listener.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    private void showMedia(String path) {
        if (TextUtils.isEmpty(path)) return;
        // A GIF is used only when its file exists and is non-empty, which a failed or
        // not-yet-started FileSaveCallback download does not satisfy.
        if (path.endsWith("gif") && new File(path).exists() && new File(path).length() > 0) {
            webView.setVisibility(View.VISIBLE);
            webView.setupSettingsCompat();
            webView.findViewById(IdRes.m4399_smooth_progress_bar).setVisibility(View.GONE);
            WebView webview = webView.findViewById(IdRes.m4399_native_webview);
            webview.loadDataWithBaseURL(null, StringUtils.concat("<!DOCTYPE html><html><head>    <meta charset=\"UTF-8\">"
                    + "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">    "
                    + "<title>img</title></head><body>    <img src=\"", "file://" + path, "\" style=\"width: 100%;height: 100%;\"/></body></html>"), null, null, null);
            findViewById(IdRes.m4399_ope_special_shaped_iv_pic).setVisibility(View.GONE);
            bindButtons(IdRes.m4399_native_webview);
        } else if (path.endsWith("png") && SolveVo.bitmapCache.getBitmap(path) != null) {
            webView.setVisibility(View.GONE);
            ImageView iv = findViewById(IdRes.m4399_ope_special_shaped_iv_pic);
            iv.setVisibility(View.VISIBLE);
            iv.setImageBitmap(SolveVo.bitmapCache.getBitmap(path));
            bindButtons(IdRes.m4399_ope_special_shaped_iv_pic);
        } else {
            // Items whose media is not ready are skipped rather than shown blank.
            advance();
        }
    }

    @Override
    public void onMessage(String params, String id) {

    }

    @Override
    protected void initData() {
        super.initData();
        // This relies on ads being non-empty, which showAd checks before it creates the dialog.
        showMedia(((AdListResponse.AdItem) SolveVo.ads.get(0)).path);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only a focus loss that follows a media touch advances; other focus changes leave the
        // current ad on screen.
        if (!hasFocus && clicked) {
            advance();
        }
    }
}
