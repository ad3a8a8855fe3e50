/*
 * Checks an order-query reply before payment goes on. A successful result is passed on unchanged
 * only if the order state is unchanged and the channel's validateOrder accepts the JSON. Otherwise
 * a code-3 failure is sent, with a coupon/amount message when the state changed and a data-error
 * message when validation fails. A failed request keeps its message.
 */
package app.pay;

import app.domain.JsonResponseParser;
import app.operate.Result;
import app.operate.ResultCallback;
import app.order.OrderModel;
import app.res.ResourceIds;

import org.json.JSONObject;

final class OrderQueryCallback implements ResultCallback<JsonResponseParser> {
  final BasePayChannel checker;
  final OrderModel config;
  final ResultCallback callback;

  OrderQueryCallback(BasePayChannel checker, OrderModel config, ResultCallback callback) {
    this.checker = checker;
    this.config = config;
    this.callback = callback;
  }

  @Override
  public void onResult(Result<JsonResponseParser> result) {
    if (result.isSuccess()) {
      if (config.isStateUnchanged()) {
        JSONObject responseJson = result.getData().getResponse();
        if (checker.validateOrder(responseJson)) {
          // The original result, including its parser data, is what the callback gets.
          callback.onResult(result);
        } else {
          callback.onResult(
              new Result<Void>(3, ResourceIds.m4399_ope_pay_status_failed_details_e_data, false));
        }
      } else {
        callback.onResult(
            new Result<Void>(
                3, ResourceIds.m4399_ope_pay_status_failed_coupon_money_abnormal, false));
      }

    } else {
      int code = 3;
      // Code 41 is passed on as it is, any other failure is reported as 3.
      if (result.getCode() == 41) {
        code = 41;
      }

      callback.onResult(new Result<Void>(result.getMessage(), false, code));
    }
  }
}
