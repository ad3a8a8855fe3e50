/*
 * Loads pay configuration in two chained POSTs. loadPayConfig sends device parameters marked
 * func=pay and parses a PayConfig. PayConfigRelay then calls requestPayConfig, which sends that
 * config's game_union and the SDK version and parses channels with PayConfigParser. config holds
 * the merged result once both requests succeed.
 */
package pay.config;

import app.operate.ResultCallback;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.RequestSigner;

import cn.m4399.operate.support.network.Request;

import java.util.HashMap;

public final class PayConfigRequester {
    /**
     * Built once from RequestSigner.payNotifyUrl with the payconfig action query appended.
     */
    private static final String PAY_CONFIG_URL = (RequestSigner.payNotifyUrl + "?ac=payconfig");
    public PayConfig config;

    static void requestPayConfig(PayConfigRequester payConfigRequester, PayConfig payConfig, ResultCallback resultCallback) {
        Request post = Request.post();
        post.setUrl(PAY_CONFIG_URL);
        post.addBodyParam("game_union", payConfig.gameUnion);
        post.addBodyParam("sdk_version", OperateSdk.getSdkVersion());
        post.enqueueAs(PayConfigParser.class, new PayConfigFetchCallback(payConfigRequester, payConfig, resultCallback));
    }

    public final void loadPayConfig(ResultCallback<PayConfig> resultCallback) {
        HashMap deviceParams = OperateSdk.getInstance().getDeviceParams();
        deviceParams.put("func", "pay");
        System.currentTimeMillis();
        Request post = Request.post();
        post.setUrl("https://api.example/openapiv2/conf.html");
        post.addBodyParams(deviceParams);
        post.enqueueAs(PayConfig.class, new PayConfigRelay(this, resultCallback));
    }
}
