/*
 * Handles the customer-service config reply that ReportViolationDialog.initData requests: on a
 * successful 200 reply with a customer object it switches on the service icon and stores the entry
 * URL and config that the icon's click handler passes on.
 */
package cn.m4399.operate.extension.index;

import app.domain.JsonResponseParser;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.IdRes;

import org.json.JSONObject;

final class ConfigResponseCallback implements ResultCallback<JsonResponseParser> {
  final ReportViolationDialog dialog;

  ConfigResponseCallback(ReportViolationDialog dialog) {
    this.dialog = dialog;
  }

  @Override public final void onResult(Result<JsonResponseParser> result) {
    if (result.isSuccess() && result.getCode() == 200) {
      JSONObject response = result.getData().getResponse();
      JSONObject customer = response.optJSONObject("customer");
      // Without a customer object the icon keeps the state initData gave it, and enterUrl and
      // config keep their null defaults.
      if (null == customer) {
        return;
      }
      ReportViolationDialog.showView(dialog, IdRes.m4399_ope_id_iv_service);
      dialog.enterUrl = customer.optString("enter_url");
      dialog.config = customer.optJSONObject("config");
    }
  }
}
