package cn.m4399.operate.main.comment;

import app.operate.Result;
import app.operate.ResultCallback;

/**
 * Forwards the comment config result to the wrapped callback.
 */
final class CommentCallbackAdapter implements ResultCallback<CommentConfig> {
  final ResultCallback callback;

  CommentCallbackAdapter(ResultCallback callback) {
    this.callback = callback;
  }

  /**
   * Passes the result through unchanged, so callers receive the parsed CommentConfig as the result
   * data.
   */
  @Override
  public void onResult(Result<CommentConfig> result) {
    callback.onResult(result);
  }
}
