/*
 * Reads the typed key when confirm is clicked and passes it to verifyCdKey. A CdKeyConfirmCallback
 * carries this listener so that the result can reach both the dialog and its owning activation.
 */
package app.activation;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.res.IdRes;

final class CdKeyConfirmClickListener implements View.OnClickListener {
    final Dialog inputDialog;
    final CdKeyDialog owner;

    CdKeyConfirmClickListener(CdKeyDialog owner, Dialog inputDialog) {
        this.owner = owner;
        this.inputDialog = inputDialog;
    }

    @Override
    public void onClick(View v) {
        // 点击领码确认界面的确认按钮时回调

        final TextView edtCdk =
                inputDialog.findViewById(IdRes.m4399_ea_activation_id_cdk_edt_dialog_input);

        // The text is used exactly as typed; verifyCdKey rejects an empty or malformed value
        // before any request is made.
        final String cdKey = edtCdk.getText().toString();
        CdKeyActivation.verifyCdKey(owner.owner, cdKey, new CdKeyConfirmCallback(this, cdKey));
    }
}
