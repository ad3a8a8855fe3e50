/*
 * Ends the card-pay dialog with a fixed code-3 card-failure result as soon as the page loads a URL
 * that contains "pay_info_display".
 */
package app.pay;

import app.operate.Result;
import app.res.ResourceIds;

import cn.m4399.operate.support.component.webview.UrlFilter;

final class CardInfoListener implements UrlFilter {
  final CardPayDialog dialog;

  CardInfoListener(CardPayDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public boolean test(String url) {
    return url.contains("pay_info_display");
  }

  @Override
  public boolean matches(String url) {
    Result<Void> status =
        new Result<>(3, ResourceIds.m4399_ope_pay_impl_card_failed_details_card, false);
    CardPayDialog.finish(dialog, status);

    return true;
  }
}
