package cn.m4399.operate.main.authenticate;

import app.operate.ResourceUtils;
import app.res.IdRes;
import app.res.OperateErrorListener;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The type or authorize dialog.
 */
final class OrDialog extends LogicDialog {

  public OrDialog(Activity ownerActivity, AuthConfig config, OperateErrorListener callback) {
    super(ownerActivity, config, callback);
  }

  /**
   * Sets up the buttons. The main button always runs the first step. The other button runs the
   * second step and is shown only when config.otherLink is set.
   */
  @Override
  protected void initData() {
    super.initData();

    final int id = IdRes.m4399_ope_auth_logic_other_btn;
    AuthConfig.ComplexButton otherLink = config.otherLink;
    TextView otherBtn = findViewById(id);

    // Hide other button while link is not set.
    if (otherBtn != null) {
      if (otherLink != null) {
        otherBtn.setVisibility(View.VISIBLE);
        otherBtn.setText(otherLink.name);
      } else {
        otherBtn.setVisibility(View.GONE);
      }
    }

    // Add a top margin to the main button when the other link is set.
    if (config.otherLink != null) {
      TextView mainBtn = findViewById(IdRes.m4399_ope_auth_logic_main_btn);
      ViewGroup.LayoutParams params = mainBtn.getLayoutParams();
      if (params instanceof ViewGroup.MarginLayoutParams) {
        ((ViewGroup.MarginLayoutParams) params).topMargin = ResourceUtils.dpToPx(4.0f);
        mainBtn.setLayoutParams(params);
      }
    }

    // To handle clicks of views.
    setClickListener(id, new OtherButtonClickListener(this));
    setClickListener(IdRes.m4399_ope_auth_logic_main_btn, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        runFirstStep(config.mainButton.firstLink, new AuthStepCallback(OrDialog.this));
      }
    });
  }
}
