/*
 * Serves as the shared base for the verification dialogs. It forces the given params to full width
 * and a fullscreen no-title theme before passing them to the parent dialog, and keeps the caller's
 * callback for subclasses. In initData it applies cutout handling and sets up a navigation bar
 * whose return button dismisses the dialog and reports a cancelled result. SmsVerifyDialog calls
 * super.initData first, so the bar is wired before its own views.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.NavigationBar;
import app.cutout.CutoutHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.IdRes;
import app.res.ResourceIds;

/**
 * The base dialog for verifying the identity.
 */
abstract class BaseVerifyDialog extends AbsDialog {
    /**
     * Receives the final outcome: subclasses report success through it, and the return button
     * reports cancellation with code 3 and a false flag.
     */
    protected final ResultCallback<ParamMap> resultCallback;

    /**
     * Changes and returns the same params object, so the caller's params instance also ends up
     * fullscreen.
     */
    private static AbsDialog.DialogParams fullscreenParams(AbsDialog.DialogParams params) {
        params.setWidthRes(ViewGroup.LayoutParams.MATCH_PARENT);
        params.setThemeRes(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        return params;
    }

    /**
     * Constructs a helper dialog for all different verification scenarios.
     */
    public BaseVerifyDialog(Activity ai, AbsDialog.DialogParams params, ResultCallback<ParamMap> cb) {
        super(ai, fullscreenParams(params));
        resultCallback = cb;
        setOwnerActivity(ai);
    }

    @Override
    protected final void initViews() {
    }

    @Override
    protected void initData() {
        CutoutHelper.applyToDialog(this);

        NavigationBar navigationBar = new NavigationBar(findViewById(IdRes.m4399_ope_fragment_container));
        navigationBar.setTitle(ResourceIds.m4399_ope_verify_dialog_title);
        navigationBar.setOnReturnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Result<ParamMap> rlt = new Result<>(3, ResourceIds.m4399_ope_verify_cancelled, false);
                resultCallback.onResult(rlt);
            }
        });
    }
}
