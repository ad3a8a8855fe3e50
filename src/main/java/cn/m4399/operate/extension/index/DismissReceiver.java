/*
 * Dismisses a BaseCornerDialog when the close broadcast it was registered for arrives.
 */
package cn.m4399.operate.extension.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DismissReceiver extends BroadcastReceiver {
  final BaseCornerDialog dialog;

  DismissReceiver(BaseCornerDialog dialog) {
    this.dialog = dialog;
  }

  @Override public final void onReceive(Context context, Intent intent) {
    // Errors from dismiss are printed and swallowed, so onReceive never throws.
    try {
      dialog.dismiss();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
