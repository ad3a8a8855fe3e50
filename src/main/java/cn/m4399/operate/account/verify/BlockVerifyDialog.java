/*
 * Hosts the block captcha inside a verify dialog: setup points the layout's callbacks at this
 * dialog, creates a presenter and requests the first captcha from the given url. The captcha
 * callback and the presenter report back through showCaptcha, showError, onVerifySuccess and
 * onVerifyFailed, which stop the refresh animation or animate the outcome. On success the
 * collected parameters go to the caller's callback and the dialog closes.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;

import app.operate.ActivityHelper;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.network.Request;

final class BlockVerifyDialog extends BaseVerifyDialog implements
        BlockVerifyLayout.VerifyCallback, BlockVerifyPresenter.BlockVerifyView {
    private final String url;
    /**
     * Set by a reload that came from a menu action, so the countdown starts once the new captcha
     * arrives rather than while it is loading.
     */
    private boolean pendingShow = false;
    private BlockVerifyLayout layout;
    private BlockVerifyPresenter presenter;

    public BlockVerifyDialog(final Activity ctx,
                             final String url,
                             final ResultCallback<ParamMap> callback) {
        super(ctx, createParams(), callback);
        this.url = url;
    }

    private static AbsDialog.DialogParams createParams() {
        final AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessageRes(LayoutIds.m4399_ope_verify_block_fragment);
        return params;
    }

    /**
     * The layout and presenter must exist before the request is enqueued, because the callback
     * writes into the presenter and calls back through its view.
     */
    @Override
    protected final void initData() {
        super.initData();

        // BlockVerify.
        layout = (BlockVerifyLayout) findViewById(IdRes.m4399_block_captcha_layout);
        layout.setCallback(this);

        // Presenter.
        presenter = new BlockVerifyPresenter(this);

        // Load.
        layout.startRefreshAnim();
        layout.showLoading();
        final Request req = Request.get();
        req.setUrl(url);
        req.enqueueAs(BlockCaptchaData.class, new BlockCaptchaCallback(presenter));
    }

    public final void showError(final String error) {
        layout.stopRefreshAnim();
        layout.stopCountdown();

        ActivityHelper.showToastText(error);
    }

    public final void showCaptcha(final BlockCaptchaData data) {
        layout.stopRefreshAnim();
        layout.showCaptcha(data);

        if (pendingShow) {
            pendingShow = false;
            layout.startCountdown();
        }
    }

    /**
     * Repeats the initial load; with menuAction set, the next showCaptcha also starts the
     * countdown.
     */
    public final void reload(final boolean menuAction) {
        layout.startRefreshAnim();
        layout.showLoading();
        final Request req = Request.get();
        req.setUrl(url);
        req.enqueueAs(BlockCaptchaData.class, new BlockCaptchaCallback(presenter));

        if (menuAction) {
            pendingShow = true;
        }
    }

    /**
     * The refresh animation keeps running until the presenter's check reports success or failure.
     */
    public final void submitPosition(final int position) {
        layout.startRefreshAnim();
        presenter.requestCheck(position);
    }

    public final void onVerifyFailed(final String error) {
        final String networkErr =
                ResourceUtils.getString(ResourceIds.m4399_ope_verify_network_err_text);

        // Only the network error text, compared by value, shows a toast and stops the refresh
        // here; any other failure message only triggers the result animation, with true instead of
        // false.
        if (error.equals(networkErr)) {
            ActivityHelper.showToastText(error);
            layout.stopRefreshAnim();
            layout.animateResult(false);
        } else {
            layout.animateResult(true);
        }
    }

    public final void onVerifySuccess(final ParamMap param) {
        layout.showSeekSuccess();
        layout.stopRefreshAnim();

        ActivityHelper.showToastRes(ResourceIds.m4399_ope_verify_success);

        resultCallback.onResult(new Result<>(Result.SUCCESS, param));
        dismiss();
    }
}
