/*
 * Web payment. startPay opens a WebPayDialog on the server URL, titled with the current channel's
 * short name. The nested base dialog asks for confirmation before cancelling on back or close. It
 * also installs two URL filters: "pay_info_display" sends a failure, and "ac=display" queries the
 * stored inquiry URL and closes through WebPayCallback. Each result passes through require before
 * reaching the callback given to startPay.
 */
package app.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import app.domain.JsonResponseParser;
import app.nav.HtmlDialog;
import app.operate.Result;
import app.operate.ResultCallback;
import payment.PayStatus;
import app.recharge.RechargeManager;
import app.res.ResourceIds;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;
import cn.m4399.operate.support.component.webview.UrlFilter;
import cn.m4399.operate.support.network.Request;

import org.json.JSONObject;

final class WebPayChannel extends BasePayChannel {

  @Override
  protected void startPay(
      FragmentActivity activity, JSONObject response, ResultCallback<PayStatus> callback) {
    String title = BasePayChannel.current().getConfig().shortName;
    new WebPayDialog(this, activity, title, response.optString("url"), callback).show();
  }

  /**
   * The title is set as the message of the dialog params given to the HtmlDialog constructor.
   */
  private static AbsDialog.DialogParams createParams(String title) {
    AbsDialog.DialogParams params = new AbsDialog.DialogParams();
    params.setMessage(title);
    return params;
  }

  /**
   * A non-static inner class, so each instance needs an enclosing WebPayChannel; this is why
   * WebPayDialog calls checker.super(...).
   */
  abstract class WebPayBaseDialog extends HtmlDialog {
    public WebPayBaseDialog(Activity activity, String title, String url) {
      super(activity, url, 0, createParams(title));
    }

    /**
     * Confirm closes the prompt, sends a cancelled result (code 1) and dismisses the web dialog.
     * Cancel only closes the prompt. The prompt is cancelable, so dismissing it also leaves the
     * payment open.
     */
    private void showCancelConfirm() {
      Activity ownerActivity = getOwnerActivity();
      AbsDialog.DialogParams params = new AbsDialog.DialogParams();
      params.setIconRes(ResourceIds.m4399_ope_pay_impl_web_retain_title);
      params.setPositiveButton(
          ResourceIds.m4399_action_confirm,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              Result<Void> result =
                  new Result<>(1, ResourceIds.m4399_ope_pay_status_cancelled_details, false);
              // The cast assumes this base dialog is a WebPayDialog, the only class that holds the
              // callback.
              WebPayDialog dialog1 = (WebPayDialog) WebPayBaseDialog.this;
              result = BasePayChannel.require(result);
              dialog1.callback.onResult(result);
              dialog1.dismiss();
            }
          });
      params.setNegativeButton(ResourceIds.m4399_action_cancel, new DismissClickListener());
      params.setCancelable(true);
      new MessageDialog(ownerActivity, params, ResourceIds.m4399_ope_pay_impl_web_retain_message)
          .show();
    }

    @Override
    public void onBackPressed() {
      showCancelConfirm();
    }

    @Override
    protected UrlFilter[] createPlugins() {
      // Processing (2) is reported each time the base dialog asks for its filters.
      reportStatus(2);
      return new UrlFilter[] {
        new UrlFilter() {
          @Override
          public boolean test(String url) {
            return url.contains("pay_info_display");
          }

          @Override
          public boolean matches(String url) {
            // A code-3 web-pay failure is sent and loading stops, but the dialog stays shown.
            Result<Void> result =
                new Result<>(3, ResourceIds.m4399_ope_pay_impl_web_pay_failed, false);
            WebPayDialog dialog = (WebPayDialog) WebPayBaseDialog.this;
            result = BasePayChannel.require(result);
            dialog.callback.onResult(result);
            dialog.webView.stopLoading();
            return true;
          }
        },
        new UrlFilter() {
          @Override
          public boolean test(String url) {
            return url.contains("ac=display");
          }

          @Override
          public boolean matches(String url) {
            final ResultCallback callback = new WebPayCallback(WebPayBaseDialog.this);
            final WebPayChannel checker = WebPayChannel.this;
            Request request = Request.get();
            // This filter does not store the matched URL. It requests whatever inquiry URL the
            // recharge manager already holds.
            request.setUrl(RechargeManager.getInstance().getPayResult().getInquiryUrl());
            request.enqueueAs(
                JsonResponseParser.class, new OrderSubmitCallback(checker, callback));
            return true;
          }
        }
      };
    }

    @Override
    protected void onCloseClicked() {
      showCancelConfirm();
    }
  }
}
