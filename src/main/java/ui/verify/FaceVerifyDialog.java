/*
 * Shows a face verification result dialog that is filled from a FaceVerifyInfo. buildParams runs
 * before the super constructor and sets the layout, the width for the current orientation, and the
 * two action buttons from the primary and secondary buttons. initData then binds the status image,
 * the account row, the close icon and the doubt link. The three click listeners must be set before
 * initData runs. Links tapped inside the title or content text come back through onResult. Each
 * window focus change hides one placeholder view and shows it again half a second later.
 */
package ui.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import floatball.FabController;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;

import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

public final class FaceVerifyDialog extends ActionDialog implements ResultCallback<String> {

    private final FaceVerifyInfo faceInfo;
    private View.OnClickListener accountListener;
    private View.OnClickListener doubtListener;
    private View.OnClickListener closeListener;

    /**
     * setOwnerActivity makes getOwnerActivity in onResult return the activity that opened the
     * dialog.
     */
    public FaceVerifyDialog(Activity owner, FaceVerifyInfo info, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        super(owner, buildParams(info, positiveListener, negativeListener));
        this.faceInfo = info;
        setOwnerActivity(owner);

    }

    /**
     * Static because it must run before the super constructor, when no instance fields exist yet.
     */
    private static AbsDialog.DialogParams buildParams(FaceVerifyInfo info, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessageRes(LayoutIds.m4399_ope_face_verify_status);
        OperateSdk.getInstance().getSessionCheck();
        boolean status = FabController.isPortrait();
        // Portrait uses the 304 width resource; any other orientation uses the 404 one.
        int width = status ? DimenRes.m4399_ope_dialog_width_304 : DimenRes.m4399_ope_dialog_width_404;
        params.setWidthRes(width);

        params.setPositiveText(info.primaryButton.name, positiveListener);
        params.setNegativeText(info.secondaryButton.name, negativeListener);
        return params;
    }

    @Override
    public final void onResult(Result<String> result) {
        // Receives link taps from the two AlignTextViews registered in initData and passes the
        // result's string data to JumpRouter with the owner activity.
        JumpRouter.handleJumpUrl(this.getOwnerActivity(), result.getData());

    }

    @Override
    protected final void initData() {
        FaceVerifyInfo info = this.faceInfo;
        View accountLayout = this.findViewById(IdRes.m4399_ope_id_fv_ll_account);
        TextView accountName = (TextView)this.findViewById(IdRes.m4399_ope_id_fv_tv_account);
        View closeView = this.findViewById(IdRes.m4399_ope_id_fv_iv_close);
        View placeemptyView = this.findViewById(IdRes.m4399_ope_id_fv_view_placeholder);
        // Status 1, 2 and 0 pick the success, failure and maintenance images. Any other value,
        // such as 3 or the default 4, leaves the image set by the layout.
        ImageView statusImg = (ImageView)this.findViewById(IdRes.m4399_ope_id_fv_iv_status);

        /* Set status image. */
        if (info.status == 1) {
            statusImg.setImageResource(DrawableIds.m4399_ope_face_verify_success);
        } else if (info.status == 2) {
            statusImg.setImageResource(DrawableIds.m4399_ope_face_verify_failure);
        } else if (info.status == 0) {
            statusImg.setImageResource(DrawableIds.m4399_ope_face_verify_maintenance);
        }

        AlignTextView statusTv = (AlignTextView)this.findViewById(IdRes.m4399_ope_id_fv_atv_status);
        AlignTextView contentTv = (AlignTextView)this.findViewById(IdRes.m4399_ope_id_fv_atv_narrative);
        TextView doubtTv = (TextView)this.findViewById(IdRes.m4399_ope_id_fv_tv_doubt);

        /* Fills fields. */
        /* Account switch. */
        accountLayout.setVisibility(TextUtils.isEmpty(info.changeAccountButton.name) ? View.GONE : View.VISIBLE);
        accountName.setText(info.changeAccountButton.name);
        // The account row is shown only when the change-account button has a name. For example,
        // name "" hides the row with GONE.
        accountLayout.setOnClickListener(this.accountListener);

        /* Close. */
        if (TextUtils.isEmpty(info.closeButton.func)) {
            // With no close action, the icon keeps its space (INVISIBLE) while the account row is
            // visible, and is removed (GONE) otherwise.
            if (accountLayout.getVisibility() == View.VISIBLE) {
                closeView.setVisibility(View.INVISIBLE);
            } else {
                closeView.setVisibility(View.GONE);
            }
        } else {
            closeView.setVisibility(View.VISIBLE);
        }

        // The placeholder appears only when the close icon is GONE. For example, empty func and
        // empty account name give close GONE and placeholder VISIBLE. Empty func with a non-empty
        // name gives close INVISIBLE and placeholder GONE.
        placeemptyView.setVisibility(closeView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

        // Bound even when the icon is not visible; a later setCloseListener call does not reach
        // the view.
        closeView.setOnClickListener(this.closeListener);

        statusTv.setText(info.title, ColorRes.m4399_ope_color_333333, 4.5F, 16);
        contentTv.setText(info.content, ColorRes.m4399_ope_color_333333, 4.0F, 14);

        /* Doubt. */
        if (TextUtils.isEmpty(info.link.label)) {
            // With no link label the doubt text is hidden and gets no listener; otherwise the
            // label is parsed as HTML.
            doubtTv.setVisibility(View.GONE);
        } else {
            doubtTv.setVisibility(View.VISIBLE);
            doubtTv.setText(Html.fromHtml(info.link.label));
            doubtTv.setOnClickListener(this.doubtListener);
        }

        // Both text views report link taps to this dialog's onResult.
        statusTv.setLinkListener(this);
        contentTv.setLinkListener(this);
    }

    /**
     * These three setters only store a field. initData copies the field into the view, so they
     * must be called before it runs.
     */
    public final void setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
    }

    public final void setDoubtListener(View.OnClickListener listener) {
        this.doubtListener = listener;
    }

    public final void setAccountListener(View.OnClickListener listener) {
        this.accountListener = listener;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This view has a different id from the placeholder handled in initData.
        final View viewPlaceholder = this.findViewById(IdRes.m4399_ope_id_fv_placeholder);
        viewPlaceholder.setVisibility(View.GONE);
        // Runs on every focus change, whether gained or lost. The view is hidden at once and shown
        // again after 500 ms through its own message queue.
        viewPlaceholder.postDelayed(new Runnable() {
            @Override
            public final void run() {
                viewPlaceholder.setVisibility(View.VISIBLE);
            }
        }, 500L);
    }
}
