/*
 * Shows a dialog whose content text is an HTML string given at construction, with a fixed tip text
 * beneath it; its close button does nothing but dismiss the dialog.
 */
package cn.m4399.operate.video.record.container;

import app.res.IdRes;
import app.res.ResourceIds;

import android.app.Activity;
import android.text.Html;
import android.view.View;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

final class InsufficientStorageDialog extends ActionDialog {

    private final String htmlContent;

    InsufficientStorageDialog(Activity activity, AbsDialog.DialogParams params, String btm) {
        super(activity, params);
        htmlContent = btm;
    }

    @Override
    protected final void initData() {
        // Html.fromHtml turns the tags in the string into styled text, so callers pass markup
        // rather than plain text.
        setText(IdRes.m4399_record_id_check_content, Html.fromHtml(htmlContent));
        setTextRes(IdRes.m4399_record_id_check_tip, ResourceIds.m4399_record_insufficient_storage_space_tip);

        setClickListener(IdRes.m4399_ope_id_ib_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
