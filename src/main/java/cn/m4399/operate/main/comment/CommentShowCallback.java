/*
 * Last step of the countdown: when the comment check does not succeed, it opens a CommentDialog
 * with the held config on the SDK's current activity.
 */
package cn.m4399.operate.main.comment;

import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.provider.OperateSdk;

/**
 * The comment show callback.
 */
final class CommentShowCallback implements ResultCallback<Void> {
  final CommentConfig config;

  CommentShowCallback(CommentConfig config) {
    this.config = config;
  }

  @Override
  public void onResult(Result<Void> result) {
    if (!result.isSuccess()) {
      new CommentDialog(OperateSdk.getInstance().getCurrentActivity(), config).show();
    }
  }
}
