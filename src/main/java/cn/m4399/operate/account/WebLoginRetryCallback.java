/*
 * Handles the reply to a login retried with captcha data, the same way as the first reply. A
 * failure ends the login through finishLoginCallback, and a success goes to handleLoginResult.
 */
package cn.m4399.operate.account;

import app.operate.Result;
import app.operate.ResultCallback;

final class WebLoginRetryCallback implements ResultCallback<OauthModel> {
    final LoginWebFragment fragment;
    final String url;

    WebLoginRetryCallback(LoginWebFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onResult(Result<OauthModel> result) {
        if (!result.isSuccess()) {
            LoginWebFragment.finishLoginCallback(fragment, url, result);
            return;
        }

        LoginWebFragment.handleLoginResult(fragment, url, result);
    }
}
