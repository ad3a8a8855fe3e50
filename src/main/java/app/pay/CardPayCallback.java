/*
 * Gives a card-pay result to CardPayDialog.finish for the dialog of the listener that created it,
 * which closes that dialog.
 */
package app.pay;

import app.operate.Result;
import app.operate.ResultCallback;

final class CardPayCallback implements ResultCallback<Void> {
  final CardUrlListener listener;

  CardPayCallback(CardUrlListener listener) {
    this.listener = listener;
  }

  @Override
  public void onResult(Result<Void> result) {
    CardPayDialog.finish(listener.dialog, result);
  }
}
