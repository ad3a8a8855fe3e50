/*
 * Opens the FAQ screen over the given activity when the navigation bar's FAQ tool is tapped.
 */
package app.payment.ui;

import android.view.View;

import cn.m4399.operate.recharge.faq.FaqFragment;
import cn.m4399.operate.support.app.AbsActivity;

final class FaqClickListener implements View.OnClickListener {
  final AbsActivity activity;

  FaqClickListener(AbsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    FaqFragment.open(activity);
  }
}
