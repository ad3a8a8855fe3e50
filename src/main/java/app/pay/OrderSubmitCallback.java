/*
 * Turns an inquiry reply into the final pay result. On success, a StatusResolver chosen by the
 * current order's channel id parses the JSON, and its result goes to the callback. On failure, the
 * failed result is rewrapped as a Result<Void> and forwarded.
 */
package app.pay;

import app.domain.JsonResponseParser;
import app.inquiry.StatusResolver;
import app.operate.Result;
import app.operate.ResultCallback;

import org.json.JSONObject;

final class OrderSubmitCallback implements ResultCallback<JsonResponseParser> {
  final BasePayChannel checker;
  final ResultCallback callback;

  OrderSubmitCallback(BasePayChannel checker, ResultCallback callback) {
    this.checker = checker;
    this.callback = callback;
  }

  @Override
  public void onResult(Result<JsonResponseParser> result) {
    if (result.isSuccess()) {
      JSONObject responseJson = result.getData().getResponse();
      Result<Void> finalResult =
          StatusResolver.resolve(BasePayChannel.current().getOrder().getChannelId()).parseResponse(responseJson);
      callback.onResult(finalResult);
      // The status is reported after the callback runs, so a dialog the callback closes is already
      // gone when the report is made.
      BasePayChannel.reportStatus(finalResult.getCode());
    } else {
      callback.onResult(new Result<Void>(result));
    }
  }
}
