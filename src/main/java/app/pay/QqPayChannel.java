package app.pay;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import app.operate.AppChecks;
import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.SdkContext;
import payment.PayStatus;
import app.res.ResourceIds;

import java.util.Map;

import org.json.JSONObject;

final class QqPayChannel extends BasePayChannel {
  @Override
  protected Map<String, String> getExtraParams() {
    String subject =
        BasePayChannel.current().getOrder().getCommodity().getValue().replaceAll("\\+", "");
    Map<String, String> params = new JsonMap<>();
    params.put("subject", subject);
    return params;
  }

  @Override
  protected Result<Void> checkAvailability() {
    Intent intent = new Intent();
    intent.setData(Uri.parse("mqqapi://"));
    intent.setPackage("com.tencent.mobileqq");
    return AppChecks.canResolveIntent(intent)
        ? Result.SUCCESS
        : new Result<Void>(3, ResourceIds.m4399_ope_pay_impl_qq_not_installed, false);
  }

  @Override
  protected void startPay(
      FragmentActivity activity, JSONObject response, ResultCallback<PayStatus> callback) {
    Uri uri = Uri.parse(response.optString("url"));
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    intent.setPackage("com.tencent.mobileqq");
    try {
      activity.startActivity(intent);
      SdkContext.Options options = SdkContext.getOptions();
      // Applies the SDK's configured enter and exit animations to the switch into QQ.
      activity.overridePendingTransition(options.enterAnim, options.exitAnim);

      reportStatus(2);
      Result<Void> result =
          new Result<>(2, ResourceIds.m4399_ope_pay_status_processing_details, true);
      // Success here only means QQ was launched; the payment's outcome is still reported as
      // processing.
      callback.onResult(require(result));
    } catch (Exception e) {
      // Any exception lands here, including ActivityNotFoundException when QQ cannot handle the
      // intent.
      reportError(e, intent, "pay.third.qq.launch_app");

      Result<Void> result =
          new Result<>(3, ResourceIds.m4399_ope_pay_impl_qq_not_launched, false);
      callback.onResult(require(result));
    }
  }
}
