/*
 * Shows the agreement prompt built from an AgreementInfo and turns the user's button choice into a
 * Result for the caller. The constructor marks key_need_agree as true in PrefStore, and only the
 * "ok" path of handleAgreementAction clears it, after storing the current login protocol,
 * resetting the SDK agreement state and uploading the protocol. The button texts and actions come
 * from the info. Links tapped in the three AlignTextViews come back through onResult and are
 * routed by JumpRouter.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.support.component.MaxHeightScrollView;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.store2.PrefStore;
import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;

/**
 * Acts as its own link listener: the ResultCallback<String> it implements receives link targets
 * from the text views.
 */
final class AgreementDialog extends ActionDialog implements ResultCallback<String> {

    private final AgreementInfo info;

    AgreementDialog(final Activity activity, AgreementInfo info, final ResultCallback<Void> callback) {
        // createParams is static because it runs before super. Its button listeners capture info
        // and callback, not this dialog.
        super(activity, createParams(info, callback));
        setOwnerActivity(activity);
        this.info = info;

        // Set on every construction, so an agreement that was shown but not accepted stays
        // pending. Only the "ok" branch below sets it back to false.
        PrefStore.saveBoolean("key_need_agree", true);
    }

    private static AbsDialog.DialogParams createParams(final AgreementInfo info, final ResultCallback<Void> callback) {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessageRes(LayoutIds.m4399_ope_account_agreement_dialog);
        params.setWidthRes(DimenRes.m4399_dialog_width_medium);
        // The positive button carries the cancel text and cancelFunc, and the negative button
        // carries the ok text and okFunc. The action taken depends only on the func string, not on
        // the side that was tapped. An empty name passes null as the text, and a non-empty name
        // may carry HTML markup.
        params.setPositiveText(
                TextUtils.isEmpty(info.cancelName) ? null : Html.fromHtml(info.cancelName),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String func = info.cancelFunc;
                        AgreementDialog.handleAgreementAction(dialog, callback, func);
                    }
                });
        params.setNegativeText(
                TextUtils.isEmpty(info.okName) ? null : Html.fromHtml(info.okName),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String func = info.okFunc;
                        AgreementDialog.handleAgreementAction(dialog, callback, func);
                    }
                });
        return params;
    }

    /**
     * Dispatches on the func string from the server. "cancel" dismisses and reports a failure with
     * code 1. "ok" reports Result.SUCCESS. "kill_process" reports code 5, which
     * AgreementResultHandler turns into a process exit. Any other string matches no case, so the
     * dialog stays open and callback is not called.
     */
    static void handleAgreementAction(final DialogInterface dialog,
                                      final ResultCallback<Void> callback,
                                      String func) {
        ConfigModel model = OperateSdk.getInstance().getConfig();

        switch (func) {
            case "cancel": {
                dialog.dismiss();
                callback.onResult(new Result<Void>(
                        1,
                        ResourceIds.m4399_ope_account_login_disagreement,
                        false));
                // On cancel the protocol is still stored, but key_need_agree is left true.
                if (model != null && model.login != null) {
                    PrefStore.saveString("key_auth_agreement_protocol", model.login.protocol);
                }
                break;
            }
            case "ok": {
                // Without network only a toast is shown. The dialog stays open and callback is not
                // called, so the user can tap again.
                if (!AppChecks.isNetworkAvailable()) {
                    ActivityHelper.showToastRes(ResourceIds.m4399_ope_share_pic_down_error);
                    break;
                }

                dialog.dismiss();
                // If config or its login section is missing, the stored flags are left untouched,
                // but success is still reported below.
                if (model != null && model.login != null) {
                    PrefStore.saveString("key_auth_agreement_protocol", model.login.protocol);
                    PrefStore.saveBoolean("key_need_agree", false);
                    OperateSdk.getInstance().resetAgreement();
                    AgreementManager.uploadProtocol(model.login.protocol);
                }
                callback.onResult(Result.SUCCESS);
                break;
            }
            case "kill_process": {
                dialog.dismiss();
                callback.onResult(new Result<Void>(5, ResourceIds.m4399_ope_quit_game, false));
                break;
            }
        }
    }

    @Override
    public void onResult(Result<String> result) {
        // The data is the link target tapped in one of the text views. It is opened from the owner
        // activity set in the constructor.
        JumpRouter.handleJumpUrl(getOwnerActivity(), result.getData());
    }

    @Override
    protected void initData() {
        // 70 dp converted to pixels for the current density, e.g. 175 px at density 2.5. The
        // read-text scroll area grows no taller than this.
        int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0F, ResourceUtils.getResources().getDisplayMetrics());
        MaxHeightScrollView scrollView = (MaxHeightScrollView) findViewById(IdRes.m4399_ope_id_msv_read);
        scrollView.setMaxHeight(maxHeight);

        AlignTextView titleView = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_title);
        AlignTextView contentView = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_content);
        AlignTextView readView = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_read);

        titleView.setText(info.title, ColorRes.m4399_ope_color_333333, 4.5F, 16);
        contentView.setText(info.content, ColorRes.m4399_ope_color_333333, 4.0F, 14);
        readView.setText(info.readText, ColorRes.m4399_ope_color_666666, 4.0F, 10);

        // All three views report link taps to this dialog's onResult.
        titleView.setLinkListener(this);
        contentView.setLinkListener(this);
        readView.setLinkListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus change, gained or lost, hides the placeholder view and posts a Runnable on it
        // that shows it again 500 ms later.
        final View viewById = findViewById(IdRes.m4399_ope_id_agreement_placeholder);
        viewById.setVisibility(View.GONE);
        viewById.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewById.setVisibility(View.VISIBLE);
            }
        }, 500);
    }
}
