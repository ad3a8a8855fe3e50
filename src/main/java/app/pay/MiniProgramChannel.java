package app.pay;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import app.operate.JsonMap;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.res.ResourceIds;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.AbstractMap;
import java.util.Map;

import org.json.JSONObject;

import payment.PayStatus;

/**
 * Pays through a WeChat mini program, opened either by OpenSDK or by a
 * weixin:// scheme.
 *
 * <p>
 * MP: Mini-Program
 */
final class MiniProgramChannel extends SchemeLaunchChannel {
    @Override
    protected final void startPay(
            FragmentActivity activity, JSONObject result, ResultCallback<PayStatus> callback) {
        Result<PayStatus> error = new Result<>(3, ResourceIds.m4399_ope_pay_status_failed_details_e_data, false);
        MpArgs args = new MpArgs(result);

        if (args.useOpenSdk) {
            // appId, ghId and path are all required; any one being empty fails the order.
            if (ResourceUtils.allNotEmpty(args.appId, args.ghId, args.path)) {
                Logger.debug("[recharge] recharge use OpenSDK....");
                launchMiniProgram(activity, args, callback);
            } else {
                callback.onResult(error);
            }

            // OpenSDK mode never falls back to the scheme mode, even when its fields are missing.
            return;
        }

        // Open in the scheme mode.
        if (args.scheme != null && args.scheme.startsWith("weixin://")) {
            Logger.debug("[recharge] recharge use scheme ....");
            // launchWeChat reports either processing or not launched to the callback.
            launchWeChat(activity, args.scheme, callback);
        } else {
            callback.onResult(error);
        }
    }

    @Override
    protected final Map<String, String> getExtraParams() {
        AbstractMap<String, String> params = new JsonMap<>();
        params.put("ac", "chinaums");

        return params;
    }

    /**
     * Open a mini program by OpenSDK.
     */
    static void launchMiniProgram(Activity activity, MpArgs args, ResultCallback callback) {
        Logger.debugFormat("****** %s", args);

        IWXAPI api = WXAPIFactory.createWXAPI(activity, args.appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = args.ghId;
        req.path = args.path;
        req.miniprogramType = args.envVersion;

        api.sendReq(req);
        // Processing is reported as soon as the request has been sent.
        notifyProcessing(callback);
    }

    private static final class MpArgs {
        // Jump in new mode or not.
        final boolean useOpenSdk;
        // Old scheme mode. Don't use OpenSDK, instead of jumping with the scheme.
        String scheme;

        // New: use OpenSDK mode.
        // the expect wechat page to display e.g. pages/index/index
        String path;
        // the wx app id that represent a mini program
        String appId;
        // the mini-program ID, e.g. gh_xxx
        String ghId;
        // Mini program type: 0 release, 1 develop, 2 trial
        int envVersion;

        MpArgs(JSONObject order) {
            // whether use the wechat OpenSDK
            useOpenSdk = order.optInt("is_client_jump") == 1;

            if (useOpenSdk) {
                appId = order.optString("client_appid");
                ghId = order.optString("gn_appid");
                path = order.optString("url");
                // The names map to 0, 1 and 2. Anything else, including the "0" default, gives 0,
                // so "beta" becomes the release type.
                String env = order.optString("env_version", "0");
                if (env.equals("release")) {
                    envVersion = 0;
                } else if (env.equals("develop")) {
                    envVersion = 1;
                } else if (env.equals("trial")) {
                    envVersion = 2;
                } else {
                    envVersion = 0;
                }
            } else {
                scheme = order.optString("url", "");
            }
        }

        @Override
        public String toString() {
            return "MpArgs{" +
                    "useOpenSDK=" + useOpenSdk +
                    ", scheme='" + scheme + '\'' +
                    ", path='" + path + '\'' +
                    ", appId='" + appId + '\'' +
                    ", ghId='" + ghId + '\'' +
                    ", env=" + envVersion +
                    '}';
        }
    }
}
