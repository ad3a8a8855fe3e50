/*
 * Runs the second auth step with the other link's first link when the dialog's other button is
 * clicked, and reports the step's errors through AuthStepCallback.
 */
package cn.m4399.operate.main.authenticate;

import android.view.View;

/**
 * The type Other button click listener.
 */
final class OtherButtonClickListener implements View.OnClickListener {
  final OrDialog dialog;

  OtherButtonClickListener(OrDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.runSecondStep(dialog.config.otherLink.firstLink, new AuthStepCallback(dialog));
  }
}
