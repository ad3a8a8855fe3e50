/*
 * Reports pay-flow status back to the fragment held by the InitCallback that created it. State
 * changes become a float visibility toast. A finished flow shows a game-status message with the
 * enabled or disabled label and the user data, but only while the fragment is added. Cancellations
 * go to the fragment's showStatus.
 */
package cn.m4399.operate.demo;

import app.res.PaySdk;
import app.res.UserInfo;

final class StateCallback implements PaySdk.PayStatusListener {
  final InitCallback initCallback;

  StateCallback(InitCallback initCallback) {
    this.initCallback = initCallback;
  }

  @Override
  public final void onStateChanged(boolean opened) {
    OnlineDemoFragment.showFloatState(initCallback.fragment, opened);
  }

  @Override
  public final void onFinished(boolean isLogin, UserInfo data) {
    final OnlineDemoFragment demo = initCallback.fragment;
    if (demo.isAdded()) {
      int status = isLogin
          ? R.string.m4399ope_demo_service_enabled
          : R.string.m4399ope_demo_service_disabled;
      OnlineDemoFragment.showGameStatus(demo, new Object[]{demo.getString(status), data});
    }
  }

  @Override
  public final void onCancelled(boolean isLogin, UserInfo data) {
    initCallback.fragment.showStatus(isLogin, data);
  }
}
