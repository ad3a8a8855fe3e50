/*
 * Reports 57 with the missing-config message whenever the fallback message dialog is dismissed,
 * however it was closed. The caller therefore gets a result even for an unrecognized button type.
 */
package cn.m4399.operate.main.authenticate;

import android.content.DialogInterface;

import app.operate.ResourceUtils;
import app.res.OperateErrorListener;
import app.res.ResourceIds;

final class MissConfigDismissListener implements DialogInterface.OnDismissListener {

    final OperateErrorListener callback;

    MissConfigDismissListener(OperateErrorListener listener) {
        callback = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        callback.onError(57,
                ResourceUtils.getString(ResourceIds.m4399_ope_auth_logic_miss_config));
    }
}
