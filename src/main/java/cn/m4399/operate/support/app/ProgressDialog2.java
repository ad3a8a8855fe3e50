/*
 * Shows a waiting dialog made of a progress image and an optional message, with its params built
 * here rather than by the caller. The static show creates the dialog and shows it in one call.
 * initViews writes the message, and initData tints the progress image with the progress color
 * through HashUtils.applyProgressDrawable.
 */
package cn.m4399.operate.support.app;

import util.HashUtils;
import app.operate.ResourceUtils;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StyleIds;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Progress dialog with a message. Usually it is used to prompt the waiting.
 */
public class ProgressDialog2 extends AbsDialog {
    private final CharSequence message;

    public static ProgressDialog2 show(Activity activity, int message) {
        final ProgressDialog2 dialog = new ProgressDialog2(activity, message);
        dialog.show();

        return dialog;
    }

    public ProgressDialog2(Activity activity, int message) {
        super(activity, progressParams());

        // The string id is resolved through ResourceUtils, while the String constructor stores its
        // text as given.
        this.message = ResourceUtils.getString(message);
    }

    public ProgressDialog2(Activity activity, String message) {
        super(activity, progressParams());

        this.message = message;
    }

    private static DialogParams progressParams() {
        final DialogParams params = new DialogParams();
        params.messageRes = LayoutIds.m4399_ope_support_dialog_progress_layout;
        // widthRes receives the WRAP_CONTENT constant (-2) here, unlike the dimension resource id
        // that MessageDialog sets.
        params.widthRes = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.themeRes = StyleIds.m4399_Theme_Dialog_Base;

        return params;
    }

    @Override
    protected final void initViews() {
        // A null or empty message leaves whatever text the progress layout already holds.
        if (!TextUtils.isEmpty(message)) {
            setText(IdRes.m4399_id_tv_progress_message, message);
        }
    }

    @Override
    protected void initData() {
        final ImageView progress = findViewById(IdRes.m4399_id_iv_cpb);
        HashUtils.applyProgressDrawable(progress, ResourceUtils.getColor(ColorRes.m4399_color_progress), 0);
    }
}
