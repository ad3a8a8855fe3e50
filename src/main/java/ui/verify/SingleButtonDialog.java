/*
 * Shows a dialog with up to two buttons, filled from an AlertInfo. buildParams sets the narrative
 * layout, the large width and the two button labels before the super constructor runs. initData
 * then places the title and content text. Links in either text view come back through onResult.
 */
package ui.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;

import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

public final class SingleButtonDialog extends ActionDialog implements ResultCallback<String> {
    private final AlertInfo info;

    public SingleButtonDialog(Activity activity, AlertInfo alertInfo, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        super(activity, buildParams(alertInfo, positiveListener, negativeListener));
        // Lets getOwnerActivity return this activity when onResult routes a link.
        setOwnerActivity(activity);
        this.info = alertInfo;
    }

    /**
     * Static so it can build the super constructor's argument before any instance field is set.
     */
    private static AbsDialog.DialogParams buildParams(AlertInfo alertInfo, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessageRes(LayoutIds.m4399_ope_face_verify_narrative);
        params.setWidthRes(DimenRes.m4399_ope_dialog_width_big);
        params.setPositiveText(alertInfo.firstButton.name, positiveListener);
        params.setNegativeText(alertInfo.secondButton.name, negativeListener);

        return params;
    }

    @Override
    public final void onResult(Result<String> result) {
        // Passes the tapped link's string data and the owner activity to JumpRouter.
        JumpRouter.handleJumpUrl(getOwnerActivity(), result.getData());
    }

    @Override
    protected final void initData() {
        AlignTextView titleTv = (AlignTextView)findViewById(IdRes.m4399_ope_id_fv_atv_title);
        AlignTextView contentTv = (AlignTextView)findViewById(IdRes.m4399_ope_id_fv_atv_content);
        AlertInfo alertInfo = this.info;

        // If only one of title and content is present, it goes into the title view and the content
        // view is not set. For example, title "" and content "Done" shows "Done" in the title
        // view.
        if ((TextUtils.isEmpty(alertInfo.title)) || (TextUtils.isEmpty(alertInfo.content))) {
            if (TextUtils.isEmpty(alertInfo.title)) { titleTv.setText(alertInfo.content, ColorRes.m4399_ope_color_333333, 4.5F, 16); }
            else { titleTv.setText(alertInfo.title, ColorRes.m4399_ope_color_333333, 4.5F, 16); }
        } else {
            // Both present: the title uses the larger setting and the content the smaller one.
            titleTv.setText(alertInfo.title, ColorRes.m4399_ope_color_333333, 4.5F, 16);
            contentTv.setText(alertInfo.content, ColorRes.m4399_ope_color_333333, 4.0F, 14);
        }
        // Both views report link taps to onResult, even one whose text was not set.
        titleTv.setLinkListener(this);
        contentTv.setLinkListener(this);
    }
}
