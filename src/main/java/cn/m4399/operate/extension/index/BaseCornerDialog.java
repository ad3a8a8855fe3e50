/*
 * Shows a web page in a full-width dialog that closes itself when a close broadcast arrives, and
 * fits its window to display cutouts. The constructor registers a DismissReceiver on the
 * application with UserCenterHelper's close filter. dismiss unregisters that receiver once and
 * drops the display listener that show registered. initData exposes an account JavaScript
 * interface and routes taps on the outer layout to UserCenterHelper.sendCloseUserCenter. onCreate
 * and show are final, so subclasses hook in through initData.
 */
package cn.m4399.operate.extension.index;

import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StyleIds;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.WebDialog;

public abstract class BaseCornerDialog extends WebDialog {

  /**
   * Always false here; it is handed to applyContainerPadding in initData to pick the container
   * padding.
   */
  private final boolean fullscreen;
  private NotchHelper.DisplayListener displayListener;
  private BroadcastReceiver dismissReceiver;

  public BaseCornerDialog(Activity ctx, String url) {
    super(ctx, url, 0, createParams());

    setOwnerActivity(ctx);
    dismissReceiver = new DismissReceiver(this);
    // Registered on the application context, so it outlives the activity and has to be
    // unregistered through that same context in dismiss.
    ctx.getApplication().registerReceiver(dismissReceiver, UserCenterHelper.createCloseFilter());

    fullscreen = false;
  }

  private static AbsDialog.DialogParams createParams() {
    AbsDialog.DialogParams params = new AbsDialog.DialogParams();

    params.setMessageRes(LayoutIds.m4399_ope_uc_general_html);
    params.setCancelable(true);
    params.setAnimationRes(StyleIds.m4399_Operate_Anim_New_UserCenterDialog);
    params.setWidthRes(-1);
    params.setThemeRes(StyleIds.m4399_Operate_UserCenterDialog_Theme);

    return params;
  }

  @Override public void dismiss() {
    super.dismiss();

    // The field is nulled after unregistering, so a second dismiss skips unregisterReceiver, which
    // throws IllegalArgumentException for a receiver that is not registered.
    if (getOwnerActivity() != null && dismissReceiver != null) {
      getOwnerActivity().getApplication().unregisterReceiver(dismissReceiver);
      dismissReceiver = null;
    }

    // displayListener is still null here if show never ran or the device is below API 17.
    NotchHelper.unregisterDisplayListener(getOwnerActivity(), displayListener);
  }

  @Override protected void initData() {
    super.initData();

    webView.addJavascriptInterface(new BaseCornerFragment.AccountActionJsInterface(), "accountAction");

    RelativeLayout parent = (RelativeLayout) findViewById(IdRes.m4399_ope_id_rl_parent);

    // Click blank space to close it.
    parent.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        UserCenterHelper.sendCloseUserCenter(getOwnerActivity());
      }
    });

    UserCenterHelper.applyContainerPadding(getOwnerActivity(), parent, fullscreen);
  }

  @Override protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    NotchHelper.makeTransparentStatusBar(getWindow());
  }

  @Override public final void show() {
    super.show();

    // Runs after super.show, and again from the listener on every display change, so the cutout
    // handling follows later display changes too.
    NotchHelper.adaptNotch(getWindow());
    // DisplayManager listeners need API 17 (JELLY_BEAN_MR1); older devices get only the single
    // adaptNotch call above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      NotchHelper.registerDisplayListener(getOwnerActivity(),
          displayListener = new NotchHelper.DisplayListener() {
            @Override public void onDisplayChanged(int displayId) {
              NotchHelper.adaptNotch(getWindow());
            }
          });
    }
  }
}
