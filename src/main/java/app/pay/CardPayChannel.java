/*
 * Card payment channel. checkInput checks the card serial ("kastr") and password ("kapwd") from
 * the order extras against exact lengths set per channel. startPay opens a fullscreen web dialog
 * on the server-supplied URL, and that dialog's URL filters end the payment.
 */
package app.pay;

import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.order.OrderModel;
import payment.PayStatus;
import app.pay.channel.PayChannel;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StyleIds;

import cn.m4399.operate.support.app.AbsDialog;

import org.json.JSONObject;

final class CardPayChannel extends BasePayChannel {
  /**
   * Each row holds a channel id, the exact serial length and the exact password length. Channels
   * not listed here get only the null check.
   */
  private static final int[][] cardRules =
      new int[][] {
        // {channel id, card serial characters length, card cipher characters length}
        {160, 16, 16},
        {161, 17, 18},
        {162, 15, 19},
        {163, 19, 18},

        {222, 16, 16},
      };

  @Override
  public Result<Void> checkInput(OrderModel order) {
    // Check card serial and password.
    String serial = (String) order.extra.get("kastr");
    String cipher = (String) order.extra.get("kapwd");
    // If either value is missing, the result is a code-3 empty-input failure, before any length
    // check.
    if (serial == null || cipher == null) {
      return new Result<Void>(3, ResourceIds.m4399_ope_pay_impl_card_empty_input, false);
    }

    // Valid card input numbers and remind user if doesn't match.
    for (int[] option : cardRules) {
      // The channel id is parsed on every row, so a non-numeric id throws NumberFormatException.
      // Example: on channel 161, a 16-character serial returns the serial error formatted with the
      // short name, 17 and 18.
      if (option[0] == Integer.parseInt(order.getChannelId())) {
        int serialMax = option[1];
        int cipherMax = option[2];

        PayChannel channel = order.getChannel();
        // The serial is checked first, so when both lengths are wrong only the serial message is
        // returned.
        if (serialMax != serial.length()) {
          String message =
              ResourceUtils.getStringFormat(
                  ResourceIds.m4399_ope_pay_impl_card_error_serial,
                  channel.shortName,
                  serialMax,
                  cipherMax);
          return new Result<Void>(message, false, 3);
        }
        if (cipherMax != cipher.length()) {
          String message =
              ResourceUtils.getStringFormat(
                  ResourceIds.m4399_ope_pay_impl_card_error_cipher,
                  channel.shortName,
                  serialMax,
                  cipherMax);
          return new Result<Void>(message, false, 3);
        }
      }
    }

    return Result.SUCCESS;
  }

  @Override
  protected void startPay(
      FragmentActivity activity, JSONObject response, ResultCallback<PayStatus> callback) {
    String cardPayUrl = response.optString("url");

    AbsDialog.DialogParams params = new AbsDialog.DialogParams();
    params.setThemeRes(StyleIds.m4399_Operate_Theme_Dialog_Fullscreen);
    int defaultLayoutRes = LayoutIds.m4399_ope_support_fragment_html;
    params.setMessageRes(defaultLayoutRes);

    CardPayDialog dialog = new CardPayDialog(this, activity, cardPayUrl, params, callback);
    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
    // Alpha 0 makes the dialog window fully transparent. The card page shows nothing visible while
    // the URL filters wait to end the payment.
    layoutParams.alpha = 0;
    dialog.getWindow().setAttributes(layoutParams);
    dialog.show();
  }
}
