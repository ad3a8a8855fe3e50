/*
 * When the card page reaches a URL that contains "ac=display", stores that URL as the recharge
 * manager's inquiry URL and then requests it. The JSON reply goes to OrderSubmitCallback, and from
 * there through CardPayCallback to finish and close the dialog.
 */
package app.pay;

import app.domain.JsonResponseParser;
import app.operate.ResultCallback;
import app.recharge.RechargeManager;

import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.component.webview.UrlFilter;

final class CardUrlListener implements UrlFilter {
  final CardPayDialog dialog;

  CardUrlListener(CardPayDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public boolean test(String url) {
    return url.contains("ac=display");
  }

  @Override
  public boolean matches(String url) {
    CardPayDialog dlg = dialog;
    RechargeManager.getInstance().getPayResult().setInquiryUrl(url);

    ResultCallback callback = new CardPayCallback(this);
    CardPayChannel checker = dlg.channel;
    Request request = Request.get();
    request.setUrl(RechargeManager.getInstance().getPayResult().getInquiryUrl());
    request.enqueueAs(JsonResponseParser.class, new OrderSubmitCallback(checker, callback));

    return true;
  }
}
