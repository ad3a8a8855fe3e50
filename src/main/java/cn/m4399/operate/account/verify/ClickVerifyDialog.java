/*
 * Hosts the click captcha in a verify dialog: setup points the layout at this dialog, creates a
 * presenter and has it fetch a captcha from the given url. Tapped points go through submitPoints
 * to the presenter, whose callbacks return to showCaptcha, showError, onVerifySuccess or
 * onVerifyFailed. A failed check that is not a network error schedules a fresh captcha on a
 * handler, and success reports the parameters to the caller and closes the dialog.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;

import app.operate.ActivityHelper;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import cn.m4399.operate.support.app.AbsDialog;

final class ClickVerifyDialog extends BaseVerifyDialog implements
        ClickVerifyLayout.ClickCallback, ClickVerifyPresenter.ClickVerifyCallback {
    private final String url;
    private ClickVerifyLayout layout;
    private ClickVerifyPresenter presenter;
    /**
     * Created on the thread that builds the dialog, so the delayed retry runs on that thread's
     * looper.
     */
    private final Handler handler = new Handler();
    /**
     * When set, the next captcha shown also starts the layout's countdown.
     */
    private boolean pendingShow = false;

    public ClickVerifyDialog(final Activity ctx,
                             final String url,
                             final ResultCallback<ParamMap> callback) {
        super(ctx, createParams(), callback);
        this.url = url;
    }

    private static AbsDialog.DialogParams createParams() {
        final AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessageRes(LayoutIds.m4399_ope_verify_click_fragment);
        return params;
    }

    @Override
    protected final void initData() {
        super.initData();

        // ClickVerify.
        layout = (ClickVerifyLayout) findViewById(IdRes.m4399_click_captcha_layout);
        layout.setCallback(this);

        // Presenter.
        presenter = new ClickVerifyPresenter(this);

        // Load.
        layout.startRefresh();
        layout.showLoading();
        presenter.requestCaptcha(url);
    }

    public final void showError(final String error) {
        layout.stopRefresh();
        layout.stopCountdown();

        ActivityHelper.showToastText(error);
    }

    public final void showCaptcha(final String tip, final Bitmap bitmap) {
        layout.stopRefresh();
        layout.showCaptcha(tip, bitmap);

        if (pendingShow) {
            pendingShow = false;
            layout.startCountdown();
        }
    }

    public final void reload(final boolean menuAction) {
        layout.startRefresh();
        layout.showLoading();
        presenter.requestCaptcha(url);

        // This is set on every reload, so the countdown starts once the next captcha is shown.
        pendingShow = true;
    }

    public final void submitPoints(final ArrayList<Pair<Integer, Integer>> points) {
        layout.startRefresh();
        presenter.submitPoints(points);
    }

    public final void onVerifyFailed(final String error) {
        // An empty message or the network error text shows a toast and stops the refresh; any
        // other failure shows the fail tip and loads a fresh captcha after 800 ms.
        if (TextUtils.isEmpty(error)
                || error.equals(ResourceUtils.getString(ResourceIds.m4399_ope_verify_network_err_text))) {
            ActivityHelper.showToastText(error);
            layout.stopRefresh();
        } else {
            layout.showFailTip();
            // Removing before posting keeps at most one retry queued when failures arrive close
            // together.
            handler.removeCallbacks(retryRunnable);
            handler.postDelayed(retryRunnable, 800);
        }
    }

    public final void onVerifySuccess(final ParamMap param) {
        layout.showSuccessTip();
        layout.stopRefresh();

        ActivityHelper.showToastRes(ResourceIds.m4399_ope_verify_success);

        resultCallback.onResult(new Result<>(Result.SUCCESS, param));
        dismiss();
    }

    /**
     * Leaves the refresh state as it is; showCaptcha or showError stops it when the new captcha
     * request completes.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            layout.showLoading();
            presenter.requestCaptcha(url);
        }
    };
}
