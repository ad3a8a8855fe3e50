/*
 * Runs an Alipay payment for an order response. getExtraParams sends the configured app name as
 * "body". validateOrder's answer decides whether OrderQueryCallback passes the response on.
 * startPay joins the server's params with the encoded signature and calls the Alipay SDK on a new
 * thread. The raw result string then goes to a Handler, which maps its resultStatus to a Result,
 * passes it through require, reports code-3 failures and gives it to the callback.
 */
package app.pay;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import event.ErrorReporter;
import app.domain.JsonRuleChecker;
import app.operate.Logger;
import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;
import payment.PayStatus;
import app.res.ResourceIds;
import util.HashUtils;

import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.json.JSONObject;

final class AliPayChannel extends BasePayChannel {

  @Override
  protected Map<String, String> getExtraParams() {
    ConfigModel config = OperateSdk.getInstance().getConfig();
    Map<String, String> params = new JsonMap<>();
    // The app's basic name from the SDK config becomes the "body" field sent with the order
    // request.
    params.put("body", config.basic.name);
    return params;
  }

  @Override
  protected boolean validateOrder(JSONObject response) {
    JsonRuleChecker checker = new JsonRuleChecker();
    // The checker is given "params" and "order" as optional paths; OrderQueryCallback sends a
    // data-error failure when validate returns false.
    checker.addOptionalPath("params");
    checker.addOptionalPath("order");
    return checker.validate(response);
  }

  @Override
  protected void startPay(
      final FragmentActivity activity, JSONObject response, ResultCallback<PayStatus> callback) {
    prepare();

    // The quotes are part of the string. For example, params "a=1" and sign "S" give
    // a=1&sign="<encoded S>"&sign_type="RSA".
    final String orderInfo =
        response.optString("params")
            + "&sign=\""
            + HashUtils.encodeSign(response.optString("sign"))
            + "\"&sign_type=\"RSA\"";

    // Handles the pay result on the main thread.
    final Handler handler =
        new Handler(
            new Handler.Callback() {
              @Override
              public boolean handleMessage(Message msg) {
                // Only what 1 is handled, matching the obtainMessage(1, result) sent from the
                // worker thread.
                switch (msg.what) {
                  case 1:
                    int resultStatus = parseStatus(((String) msg.obj).split(";"));
                    Result<Void> result;
                    // 9000 gives code 0 and success. 6001 gives code 1 (cancelled). 6002, 4000 and
                    // 4001 give code 3, each with its own message. Any other value gives code 2
                    // (processing) with the success flag true, including 0 when parseStatus finds
                    // no resultStatus item.
                    switch (resultStatus) {
                      case 9000:
                        result =
                            new Result<>(0, ResourceIds.m4399_ope_pay_status_success_details, true);
                        break;
                      case 6001:
                        result =
                            new Result<>(
                                1, ResourceIds.m4399_ope_pay_status_cancelled_details, false);
                        break;
                      case 6002:
                        result =
                            new Result<>(
                                3, ResourceIds.m4399_ope_pay_impl_ali_pay_network_error, false);
                        break;
                      case 4000:
                        result =
                            new Result<>(
                                3, ResourceIds.m4399_ope_pay_impl_ali_pay_system_abnormal, false);
                        break;
                      case 4001:
                        result =
                            new Result<>(
                                3, ResourceIds.m4399_ope_pay_status_failed_details_e_data, false);
                        break;
                      default:
                        result =
                            new Result<>(
                                2, ResourceIds.m4399_ope_pay_status_processing_details, true);
                        break;
                    }

                    // The code is checked after require, so the report and the callback both see
                    // the result that require returned.
                    Result finalResult = require(result);
                    // Only code-3 results are reported, under the action
                    // "pay.third.77.invoke_api", with the whole order string as the params.
                    if (finalResult.getCode() == 3) {
                      int status = finalResult.getCode();
                      String info = finalResult.getMessage();

                      ErrorReporter error = new ErrorReporter();
                      error.setAction(String.format("pay.third.%s.invoke_api", "77"));
                      error.setParams(orderInfo);
                      error.setErrorResponse(info);
                      error.setStatusCode(status);
                      error.submit();
                    }

                    callback.onResult(finalResult);
                    break;
                  default:
                    break;
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
              }
            });

    // Pay on a worker thread and post the result to the handler.
    Runnable payRunnable =
        new Runnable() {
          @Override
          public void run() {
            // pay blocks until the Alipay flow ends, so it is called here on the worker thread and
            // not on the handler's thread.
            PayTask alipay = new PayTask(activity);
            Logger.debugFormat("AliPay pay will start: %s", alipay.getVersion());
            // Processing (2) is reported before pay is called, not after the result arrives.
            reportStatus(2);
            String result = alipay.pay(orderInfo, true);
            Logger.debugFormat("AliPay(%s) result: %s", alipay.getVersion(), result);

            Message msg = handler.obtainMessage(1, result);
            msg.sendToTarget();
          }
        };
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  /**
   * Takes the text between the first "{" and the last "}" of each item that starts with
   * "resultStatus"; for example, "resultStatus={6001}" gives 6001. A later matching item
   * overwrites an earlier one, and the method returns 0 when none matches. Non-numeric text
   * between the braces throws NumberFormatException.
   */
  private int parseStatus(String[] items) {
    int status = 0;
    for (String item : items) {
      if (item.startsWith("resultStatus")) {
        status =
            Integer.parseInt(item.substring(item.indexOf("{") + 1, item.lastIndexOf("}")));
      }
    }

    return status;
  }
}
