/*
 * Posts the device parameters, together with the user's current login state, to the activation
 * report endpoint and ignores the outcome. The same class serves both as the source that issues
 * the request and as the callback that receives the result.
 */
package app.activation;

import app.domain.JsonResponseParser;
import app.loader.ResultSource;
import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import app.operate.JsonMap;

final class ActivatedReporter implements ResultSource, ResultCallback {

    @Override
    public void load(ResultCallback callback) {
        JsonMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        // 激活流程时，将用户当前登录的状态也提交给服务端
        params.put("state", OperateSdk.getInstance().getUser().state);

        final Request post = Request.post();
        post.setUrl("https://api.example/openapiv2/dujia-activated.html");
        post.addBodyParams(params);
        // The response is parsed by JsonResponseParser and delivered to whichever callback the
        // loader passes in.
        post.enqueueAs(JsonResponseParser.class, callback);
    }

    @Override
    public void onResult(Result result) {
        // 结果不做处理
    }
}
