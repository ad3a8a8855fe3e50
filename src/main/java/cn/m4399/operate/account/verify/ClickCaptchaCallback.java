/*
 * Handles the reply to a click captcha check: on code 100 it builds parameters from the returned
 * token and the presenter's captcha id and passes them to the dialog's success handler, otherwise
 * it passes the result message to the failure handler.
 */
package cn.m4399.operate.account.verify;

import org.json.JSONObject;

import app.domain.JsonResponseParser;
import app.operate.Result;
import app.operate.ResultCallback;

final class ClickCaptchaCallback implements ResultCallback<JsonResponseParser> {
    final ClickVerifyPresenter presenter;

    ClickCaptchaCallback(final ClickVerifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(final Result<JsonResponseParser> result) {
        if (result.getCode() == 100) {
            final JSONObject rawData = result.getData().getResponse();

            final ParamMap param = new ParamMap();
            param.put("v_token", rawData.optString("token"));
            param.put("captcha_id", presenter.captchaId);
            param.put("type", "0");
            ((ClickVerifyDialog) presenter.view).onVerifySuccess(param);
        } else {
            ((ClickVerifyDialog) presenter.view).onVerifyFailed(result.getMessage());
        }
    }
}
