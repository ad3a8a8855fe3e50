/*
 * Dismisses the dialog first, then ends the process through the helper, using whatever activity
 * the SDK reports as current at click time.
 */
package app.operate2;

import android.content.DialogInterface;

import cn.m4399.operate.provider.OperateSdk;

import app.operate.AppHelper;

public final class LogoutClickListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
  }
}
