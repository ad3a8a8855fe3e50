/*
 * Writes the string carried by a result into the captcha title text view under the given view,
 * whatever the result's state.
 */
package cn.m4399.operate.account.verify;

import android.view.View;
import android.widget.TextView;

import app.operate.Result;
import app.operate.ResultCallback;
import app.res.IdRes;

final class ClickTitleCallback implements ResultCallback<String> {
  final View view;

  ClickTitleCallback(final View view) {
    this.view = view;
  }

  @Override
  public final void onResult(final Result<String> result) {
    ((TextView) view.findViewById(IdRes.m4399_seek_captcha_title)).setText(result.getData());
  }
}
