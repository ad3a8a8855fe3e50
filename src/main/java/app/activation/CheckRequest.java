/*
 * Serves as the source for the activation check. It posts the device parameters with the user's
 * login state to the check endpoint, and the reply is parsed into ActivationFlow.CheckResult for
 * the callback from ActivationFlow.start.
 */
package app.activation;

import app.loader.ResultSource;
import app.operate.ResultCallback;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import app.operate.JsonMap;

final class CheckRequest implements ResultSource<ActivationFlow.CheckResult> {
    @Override
    public final void load(ResultCallback<ActivationFlow.CheckResult> callback) {
        JsonMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        // 激活流程时，将用户当前登录的状态也提交给服务端
        params.put("state", OperateSdk.getInstance().getUser().state);

        final Request post = Request.post();
        post.setUrl("https://api.example/openapiv2/dujia-check.html");
        post.addBodyParams(params);
        // CheckResult.isSuccess accepts only code 200.
        post.enqueueAs(ActivationFlow.CheckResult.class, callback);
    }
}
