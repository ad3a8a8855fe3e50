/*
 * Closes the fragment's activity when the broadcast it was registered for arrives.
 */
package cn.m4399.operate.extension.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CornerReceiver extends BroadcastReceiver {
  final BaseCornerFragment fragment;

  CornerReceiver(BaseCornerFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onReceive(Context context, Intent intent) {
    // Any Throwable from closeActivity is printed and swallowed, so nothing is thrown out of
    // onReceive.
    try {
      fragment.closeActivity();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
