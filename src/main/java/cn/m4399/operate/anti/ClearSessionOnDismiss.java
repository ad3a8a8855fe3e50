/*
 * Resets the SDK's init callback to null when the dialog closes, so the callback no longer points
 * at a dismissed dialog.
 */
package cn.m4399.operate.anti;

import android.content.DialogInterface;

import cn.m4399.operate.provider.OperateSdk;

final class ClearSessionOnDismiss implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        OperateSdk.getInstance().setInitCallback(null);
    }
}
