/*
 * Passes PaySdk flow completion to AppLaunchTracker's launch: on finish it sets the consent flag
 * if tracking is enabled, then notifies the ChannelListener. State changes and cancellation are
 * ignored.
 */
package app.launch;

import app.res.ChannelListener;
import app.res.PaySdk;
import app.res.UserInfo;

final class LaunchCallback implements PaySdk.PayStatusListener {
  final AppLaunchTracker owner;
  final ChannelListener callback;

  LaunchCallback(AppLaunchTracker owner, ChannelListener callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onStateChanged(boolean shouldFinish) {
  }

  @Override
  public void onFinished(boolean shouldRefresh, UserInfo info) {
    if (AppLaunchTracker.isTrackingEnabled()) {
      AppLaunchTracker.consentGranted.set(true);
    }
    // The listener passed to init may be null; the consent flag above is set either way.
    if (callback != null) {
      callback.onFinished();
    }
  }

  @Override
  public void onCancelled(boolean userCanceled, UserInfo info) {
  }
}
