/*
 * A result callback that ignores every result it is given.
 */
package app.pay.vip;

import app.operate.Result;
import app.operate.ResultCallback;

final class NoopCallback implements ResultCallback<Void> {
  @Override
  public void onResult(Result<Void> voidResult) {

  }
}
