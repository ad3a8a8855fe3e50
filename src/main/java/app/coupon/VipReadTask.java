/*
 * Posts the device params and user state to the read endpoint through executeSync. The response is
 * ignored.
 */
package app.coupon;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;

final class VipReadTask implements Runnable {

    @Override
    public void run() {
        HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("state", OperateSdk.getInstance().getUser().state);
        Request request = Request.post();
        request.setUrl("https://service.example/openapiv2/boxVip-read.html");
        request.addBodyParams(params);
        request.executeSync();
    }
}
