/*
 * Forwards a click on the navigation bar tool to the fragment's exitActivity, which closes the
 * user center and then the page.
 */
package cn.m4399.operate.extension.person;

import android.view.View;

final class BindIdCardClickListener implements View.OnClickListener {
  final BindIdCardFragment fragment;

  BindIdCardClickListener(BindIdCardFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    fragment.exitActivity();
  }
}
