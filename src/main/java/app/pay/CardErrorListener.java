/*
 * Handles any web-dialog URL that contains "error" anywhere. It ends the card-pay dialog with a
 * code-3 failure whose message is the URL's "msg" query parameter, or a default card-failure
 * string when that parameter is missing or empty.
 */
package app.pay;

import android.net.Uri;
import android.text.TextUtils;

import app.operate.Result;
import app.operate.ResourceUtils;
import app.res.ResourceIds;

import cn.m4399.operate.support.component.webview.UrlFilter;

final class CardErrorListener implements UrlFilter {
  final CardPayDialog dialog;

  CardErrorListener(CardPayDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public boolean test(String url) {
    return url.contains("error");
  }

  @Override
  public boolean matches(String url) {
    Uri uri = Uri.parse(url);
    String errorMsg = uri.getQueryParameter("msg");
    if (TextUtils.isEmpty(errorMsg)) {
      errorMsg = ResourceUtils.getString(ResourceIds.m4399_ope_pay_impl_card_failed_details_card);
    }

    Result<Void> result = new Result<>(errorMsg, false, 3);
    CardPayDialog.finish(this.dialog, result);

    return true;
  }
}
