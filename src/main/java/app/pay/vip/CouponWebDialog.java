/*
 * A web dialog that RetainDialog opens to show the page at a link URL from pay info. After the
 * base setup, it makes the page background transparent and exposes a JavaScript bridge named
 * opeNativeApi whose result callback does nothing. It also sends page progress to
 * PayRetainHelper.WebProgressListener and styles the close image.
 */
package app.pay.vip;

import app.res.ColorRes;
import app.res.IdRes;

import android.app.Activity;
import android.widget.ImageView;

import cn.m4399.operate.extension.index.UserCenterJsInterface;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.WebDialog;

import app.operate.ResourceUtils;

import util.HashUtils;

final class CouponWebDialog extends WebDialog {

  CouponWebDialog(Activity activity, String url, AbsDialog.DialogParams config) {
    super(activity, url, 2, config);
  }

  @Override
  protected void initData() {
    // The base setup runs first so that webView exists before the bridge, the chrome client and
    // the background are applied to it.
    super.initData();
    webView.setTransparentBackground();
    webView.addJavascriptInterface(
        new UserCenterJsInterface(getOwnerActivity(), webView, this, "", new NoopCallback()),
        "opeNativeApi");
    webView.setChromeClient(
        new PayRetainHelper.WebProgressListener(CouponWebDialog.this,
            webView));
    ImageView iv_close = (ImageView) findViewById(IdRes.m4399_ope_id_iv_cpb);
    // Styles the close image found in the dialog layout with a color resource through
    // HashUtils.applyProgressDrawable.
    HashUtils.applyProgressDrawable(iv_close, ResourceUtils.getColor(ColorRes.m4399_ope_color_c6c6c6), 1);
  }
}
