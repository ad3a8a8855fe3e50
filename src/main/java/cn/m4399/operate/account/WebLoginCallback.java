/*
 * Routes a web login response back to the fragment, passing along the requested URL. Failures end
 * the login through finishLoginCallback, and successes go to handleLoginResult.
 */
package cn.m4399.operate.account;

import app.operate.Result;
import app.operate.ResultCallback;

final class WebLoginCallback implements ResultCallback<OauthModel> {
    final LoginWebFragment fragment;
    final String url;

    WebLoginCallback(LoginWebFragment fragment, String url) {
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
