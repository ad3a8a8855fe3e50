/*
 * Auth dialog with only a main button: a click runs the first auth step with the main button's
 * first link and handles that step's errors inline.
 */
package cn.m4399.operate.main.authenticate;

import app.operate.ActivityHelper;
import app.operate.Logger;
import app.res.IdRes;
import app.res.OperateErrorListener;

import android.app.Activity;
import android.view.View;

/**
 * The type Unary dialog.
 */
final class UnaryDialog extends LogicDialog {

  public UnaryDialog(Activity ownerActivity, AuthConfig config, OperateErrorListener callback) {
    super(ownerActivity, config, callback);
  }

  @Override
  protected void initData() {
    super.initData();

    setClickListener(IdRes.m4399_ope_auth_logic_main_btn, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        runFirstStep(config.mainButton.firstLink, new OperateErrorListener() {
          @Override
          public void onError(int code, String message) {
            Logger.debugFormat("///=== UnaryDialog AuthStep firstStep: %s, %s", code, message);
            // Codes 50 and 54 close the dialog with their code and message, 55 is dropped
            // silently, and any other code shows its message as a toast while the dialog stays
            // open.
            if (code == 50 || code == 54) {
              finish(code, message);
            } else if (code != 55) {
              ActivityHelper.showToastText(message);
            }
          }
        });
      }
    });
  }
}
