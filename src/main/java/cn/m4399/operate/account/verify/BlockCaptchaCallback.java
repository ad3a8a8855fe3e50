/*
 * Receives a block captcha load, stores the parsed captcha on the presenter so later checks can
 * read its id, and has the dialog show either the captcha or the error message.
 */
package cn.m4399.operate.account.verify;

import app.operate.Result;
import app.operate.ResultCallback;

final class BlockCaptchaCallback implements ResultCallback<BlockCaptchaData> {
  final BlockVerifyPresenter presenter;

  BlockCaptchaCallback(final BlockVerifyPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void onResult(final Result<BlockCaptchaData> result) {
    if (result.isSuccess()) {
      presenter.captcha = result.getData();
      ((BlockVerifyDialog) presenter.view).showCaptcha(presenter.captcha);
    } else {
      ((BlockVerifyDialog) presenter.view).showError(result.getMessage());
    }
  }
}
