/*
 * Decides whether a payment is interrupted by a retain dialog and builds that dialog.
 * showRetainDialog reads the cached VIP detail from RechargeManager. With no detail, or an
 * interruptable one, it reports SUCCESS at once. Otherwise it sets the title, width, buttons,
 * theme and layout, and shows a RetainDialog whose buttons report back through the same callback.
 * WebProgressListener passes web page progress to NotchHelper together with its dialog.
 */
package app.pay.vip;

import app.res.DimenRes;
import app.res.LayoutIds;
import app.res.StyleIds;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import cn.m4399.operate.extension.index.NotchHelper;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.component.webview.AlWebView;

import app.operate.Result;
import app.operate.ResultCallback;

import app.order.OrderModel;

import app.recharge.RechargeManager;

public final class PayRetainHelper {

  public void showRetainDialog(final FragmentActivity activity, final ResultCallback callback) {
    PayInfoResponse.VipDetail payInfo = RechargeManager.getInstance().getPayInfo().vipDetail;
    if (payInfo == null || payInfo.interruptable) {
      callback.onResult(Result.SUCCESS);
      return;
    }

    final OrderModel payManager = RechargeManager.getInstance().getPayModel();
    // The coupon flag picks the dialog's coupon or VIP layout and is also given to both listeners,
    // which choose event ids by it.
    final boolean couponMode = payManager.hasCoupon();

    AbsDialog.DialogParams config = new AbsDialog.DialogParams();
    config.setMessage(payInfo.interruptTitle);
    config.setWidthRes(DimenRes.m4399_dialog_width_304);
    // The first reply button becomes the positive button and reports SUCCESS, the same result as
    // when no dialog is needed; the second becomes the negative one and reports FAILED.
    config.setPositiveText(payInfo.button1Name,
        new RetainCancelListener(callback, couponMode));
    config.setNegativeText(payInfo.button2Name,
        new RetainConfirmListener(callback, couponMode));
    config.setThemeRes(StyleIds.m4399_Operate_Theme_Dialog_Content_Translucent);
    config.setMessageRes(LayoutIds.m4399_ope_pay_retain_dialog);

    new RetainDialog(this, activity, config, couponMode, payManager, payInfo, activity).show();
  }

  static final class WebProgressListener extends AlWebView.WebViewChromeClient {

    private final Dialog dialog;

    public WebProgressListener(Dialog dialog, AlWebView webView) {
      super(webView);
      this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // Each progress value from the web view goes to NotchHelper with the dialog passed in at
      // construction.
      NotchHelper.updateCloseButton(dialog, newProgress);
    }
  }
}
