/*
 * Base for channels that hand payment over to the WeChat app. Subclasses call launchWeChat with a
 * scheme URL, or call notifyProcessing after their own launch. Availability requires the WeChat
 * package to be installed. A successful launch reports status 2 (processing); a failed launch
 * reports code 3 and submits an error report.
 */
package app.pay;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import app.operate.AppChecks;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.SdkContext;
import payment.PayStatus;
import app.res.ResourceIds;

/**
 * The channel for paying orders by launching a scheme url.
 */
public abstract class SchemeLaunchChannel extends BasePayChannel {
    /**
     * Launch the scheme of Wechat.
     */
    protected static void launchWeChat(
            FragmentActivity activity, String scheme, ResultCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // Restricting the intent to the WeChat package means only WeChat can take the scheme.
            // If it cannot, startActivity throws and the catch below reports failure.
            intent.setPackage("com.tencent.mm");
            intent.setData(Uri.parse(scheme));
            activity.startActivity(intent);
            SdkContext.Options options = SdkContext.getOptions();
            // Applies the SDK's configured enter and exit animations to the switch into WeChat.
            activity.overridePendingTransition(options.enterAnim, options.exitAnim);
            notifyProcessing(callback);
        } catch (Exception e) {
            // Any exception in the steps above, such as no handler for the URI, yields code 3 with
            // the not-launched message. The intent is then included in the error report.
            callback.onResult(require(new Result<PayStatus>(3,
                    ResourceIds.m4399_ope_pay_impl_wechat_not_launched, false)));

            // Report
            reportError(e, intent, "pay.third.wechat.launch_app");
        }
    }

    protected static void notifyProcessing(ResultCallback callback) {
        // The processing status is reported first, then the caller's callback receives the same
        // status 2.
        reportStatus(2);
        callback.onResult(require(new Result<PayStatus>(2,
                ResourceIds.m4399_ope_pay_status_processing_details, true)));
    }

    @Override
    protected final Result checkAvailability() {
        return AppChecks.isPackageInstalled("com.tencent.mm") ? Result.SUCCESS : new Result<>(
                3, ResourceIds.m4399_ope_pay_impl_wechat_not_installed, false);
    }
}
