/*
 * Handles the captcha verification result during web login. Success resends the login URL with the
 * captcha data as a query param and handles the reply with WebLoginRetryCallback. A cancel
 * restores the web view and dismisses the loading dialog, and any other failure ends the login.
 */
package cn.m4399.operate.account;

import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.res.ResourceIds;
import cn.m4399.operate.account.verify.ParamMap;
import cn.m4399.operate.support.network.Request;

final class WebLoginCaptchaCallback implements ResultCallback<ParamMap> {
    final LoginWebFragment fragment;
    final String url;

    WebLoginCaptchaCallback(LoginWebFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onResult(Result<ParamMap> params) {
        if (params.isSuccess()) {
            // Retry the login request with the captcha data.
            final JsonMap data = params.getData();
            final Request request = Request.get();
            request.setUrl(url);
            request.addQueryParam("captcha", data.toJsonString());
            request.enqueueAs(OauthModel.class, new WebLoginRetryCallback(fragment, url));
            return;
        }

        final String cancelled = ResourceUtils.getString(ResourceIds.m4399_ope_verify_cancelled);
        // A cancel is recognized only by comparing the message to the localized cancel string; any
        // other message ends the login below.
        if (cancelled.equals(params.getMessage())) {
            fragment.setupWebView();
            fragment.loadingDialog.dismiss();
            return;
        }

        fragment.finishLogin(new Result<>(params));
    }
}
