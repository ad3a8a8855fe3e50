/*
 * Clears the SDK's init callback when the manual-check dialog is dismissed, so the callback no
 * longer refers to it.
 */
package cn.m4399.operate.anti;

import android.content.DialogInterface;

import cn.m4399.operate.provider.OperateSdk;

final class ClearSessionOnDismissSecondary implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        OperateSdk.getInstance().setInitCallback(null);
    }
}
