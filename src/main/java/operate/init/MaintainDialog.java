/*
 * Web-based maintenance notice: it loads the given URL inside a maintenance layout and exposes a
 * JavaScript bridge named opeNativeApi. The bridge sends page click events to the tracker and runs
 * page actions through the user-center interface while the window dim is briefly lifted. It also
 * reports network errors to the HTTPS client. The closable flag decides both cancelability and the
 * close icon.
 */
package operate.init;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;

import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StyleIds;
import cn.m4399.operate.extension.index.UserCenterJsInterface;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.WebDialog;
import cn.m4399.operate.support.network.HttpsConfig;
import event.ClickEventTracker;

import org.json.JSONException;

final class MaintainDialog extends WebDialog {
    /**
     * Kept so that initData can decide whether to show the close icon; the same value also sets
     * cancelability in the dialog params.
     */
    private final boolean closable;

    MaintainDialog(Activity activity, String url, String message, boolean closable) {
        super(activity, url, 2, buildDialogParams(message, closable));
        this.closable = closable;
        setOwnerActivity(activity);
    }

    private static AbsDialog.DialogParams buildDialogParams(String message, boolean closable) {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setThemeRes(StyleIds.m4399_Theme_Dialog_Base);
        params.setMessageRes(LayoutIds.m4399_ope_maintain_dialog);
        params.setWidthRes(DimenRes.m4399_dialog_width_medium);
        params.setMessage(message);
        params.setCancelable(closable);
        return params;
    }

    @Override
    protected void initData() {
        super.initData();

        // Bind JavaScript interface to WebView
        webView.addJavascriptInterface(
                new UserCenterJsInterface(
                        getOwnerActivity(), webView, this, "", new NoopCallback()) {
                    @Override
                    @JavascriptInterface
                    public void forwardEvent(int id, String jsonData) {
                        ClickEventTracker.postEvent(id, jsonData);
                    }

                    @Override
                    @JavascriptInterface
                    public void performAction(String jsonData) throws JSONException {
                        // Flag value 2 is WindowManager.LayoutParams.FLAG_DIM_BEHIND. The window
                        // change is posted to the UI thread because JavaScript bridge calls arrive
                        // on a separate bridge thread.
                        MaintainDialog.this.getOwnerActivity()
                                .runOnUiThread(
                                        new Runnable() {

                                            @Override
                                            public void run() {
                                                // Remove the dim behind the dialog while the action runs
                                                MaintainDialog.this.getWindow().clearFlags(2);
                                            }
                                        });
                        // The re-dim below is timed from when this call returns, with a fixed
                        // one-second delay, not from any later completion of the action.
                        super.performAction(jsonData);
                        // Restore the dim after a second
                        new Handler(Looper.getMainLooper())
                                .postDelayed(
                                        new Runnable() {

                                            @Override
                                            public void run() {
                                                MaintainDialog.this.getWindow().addFlags(2);
                                            }
                                        },
                                        1000);
                    }

                    @Override
                    @JavascriptInterface
                    public void reportDomain(String host, int ip) {
                        // reportNetworkError takes the numeric value first and the host second.
                        HttpsConfig.getHttpClient().reportNetworkError(ip, host);
                    }
                },
                "opeNativeApi");
        // Only closable dialogs show the close icon. Tapping it dismisses the dialog, which fires
        // the dismiss listener set in OperateInit and moves on to the paid check.
        if (closable) {
            int ivClose = IdRes.m4399_ope_id_iv_close;
            setViewVisible(ivClose, true);
            setClickListener(
                    ivClose,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
        }
    }
}
