/*
 * Shows a coupon verification prompt with a title, body text and an optional button that opens a
 * phone-binding dialog through VerifyClickListener. initData subscribes the dialog to user changes
 * in OperateSdk and dismiss unsubscribes it, so any UserModel update while the dialog is showing
 * closes it. The callback is never called in this class; BindPhoneDismissListener reports success
 * through it.
 */
package cn.m4399.operate.extension.index;

import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.operate.ResultCallback;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.AbsDialog;

import java.util.Observable;
import java.util.Observer;

public final class CouponVerifyDialog extends AbsDialog implements Observer {

  /**
   * Time of the last accepted button click in milliseconds, read and written by
   * VerifyClickListener; it starts at 0, so the first click always passes.
   */
  long lastClickTime;
  private final String title;
  private final String content;
  private final String buttonText;
  final String phone;
  private final boolean showClose;
  /**
   * Called with Result.SUCCESS by BindPhoneDismissListener when binding ends with result code 1 or
   * 2.
   */
  final ResultCallback<Void> callback;

  public CouponVerifyDialog(Activity activity, String title, String content, String buttonText,
                            String phone, boolean quiet, ResultCallback<Void> callback) {
    super(activity, createParams());

    // Touches outside do not close it; the back key still can, since the params are cancelable.
    setCanceledOnTouchOutside(false);
    setOwnerActivity(activity);

    this.title = title;
    this.content = content;
    this.buttonText = buttonText;
    this.phone = phone;
    // quiet sets the close icon: true shows it, false makes it invisible while it still takes its
    // space in the layout.
    this.showClose = quiet;
    this.callback = callback;
  }

  private static AbsDialog.DialogParams createParams() {
    AbsDialog.DialogParams params = new AbsDialog.DialogParams();

    params.setMessageRes(LayoutIds.m4399_ope_coupon_verify_dialog);
    params.setCancelable(true);
    params.setWidthRes(DimenRes.m4399_ope_dialog_width_304);

    return params;
  }

  @Override protected void initViews() {
  }

  @Override protected void initData() {
    View close = findViewById(IdRes.m4399_ope_id_iv_close);
    close.setVisibility(showClose ? View.VISIBLE : View.INVISIBLE);
    close.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        dismiss();
      }
    });

    AlignTextView titleView = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_coupon_verify_title);
    AlignTextView contentView = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_coupon_verify_content);
    Button conformAuthentication =
        (Button) findViewById(IdRes.m4399_ope_id_btn_coupon_verify_confirm);

    titleView.setText(title, ColorRes.m4399_ope_color_333333, 4.5f, 16);
    contentView.setText(content, ColorRes.m4399_ope_color_666666, 2.0f, 14);

    // The button needs both a label and a phone to bind; if either is empty it is removed from the
    // layout (GONE), not merely hidden.
    if (TextUtils.isEmpty(buttonText) || TextUtils.isEmpty(phone)) {
      conformAuthentication.setVisibility(View.GONE);
    } else {
      conformAuthentication.setText(buttonText);
      conformAuthentication.setOnClickListener(new VerifyClickListener(this));
    }

    // Must stay paired with removeUserObserver in dismiss, or the SDK keeps a reference to this
    // dialog after it closes.
    OperateSdk.getInstance().addUserObserver(this);
  }

  @Override public void dismiss() {
    super.dismiss();

    OperateSdk.getInstance().removeUserObserver(this);
  }

  @Override public final void update(Observable o, Object arg) {
    // The isShowing check makes updates that arrive after the dialog has closed do nothing.
    if (arg instanceof UserModel && isShowing()) {
      dismiss();
    }
  }
}
