/*
 * Base PaySdk listener whose state-change and cancel handlers are empty and final, leaving
 * onFinished to subclasses.
 */
package app.callback;

import app.res.PaySdk;
import app.res.UserInfo;

public abstract class ListenerAdapter implements PaySdk.PayStatusListener {

  @Override
  public final void onStateChanged(boolean shouldFinish) {

  }

  @Override
  public final void onCancelled(boolean userCanceled, UserInfo info) {

  }
}
