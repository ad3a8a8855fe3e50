/*
 * Holds startup work and gates event calls behind a remote config switch. The first init call
 * configures PaySdk and starts its flow with a LaunchCallback, then posts a launch notice; later
 * calls do nothing. sendEvent and sendLog forward only when both EaDemoActions and the config
 * switch are on, and the account methods route onto these two. requestPrivacyCheck moves to the UI
 * thread and ends with SUCCESS or FAILED, or passes the callback to ActivationLauncher.
 */
package app.launch;

import app.activation.ActivationLauncher;
import app.event.EventTracker;
import app.giftcode.GiftCodeChecker;
import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.protocol.EaDemoActions;
import app.res.ChannelListener;
import app.res.OperateConfig;
import app.res.OperateErrorListener;
import app.res.PaySdk;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import java.util.AbstractMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppLaunchTracker {
  /**
   * Flipped once by the first init; the flag is static and never reset, so setup does not repeat.
   */
  private static final AtomicBoolean initialized = new AtomicBoolean(false);
  /**
   * Set by LaunchCallback when the PaySdk flow finishes while tracking is enabled.
   */
  final static AtomicBoolean consentGranted = new AtomicBoolean(false);

  public static AppLaunchTracker getInstance() {
    return InstanceHolder.INSTANCE;
  }

  static boolean isTrackingEnabled() {
    ConfigModel config = OperateSdk.getInstance().getConfig();
    // A null config or dujia section counts as off rather than throwing; otherwise the result is
    // the switched flag.
    return config != null && config.dujia != null && config.dujia.switched;
  }

  public static void sendEvent(String event, String args, OperateErrorListener listener) {
    // Both gates are read on every call, so a config change applies to the next call; with either
    // gate off, the listener is not invoked.
    if (EaDemoActions.isEnabled() && isTrackingEnabled()) {
      EventTracker.track(event, args, listener);
    }
  }

  public static void sendLog(String event, String args, OperateErrorListener listener) {
    if (EaDemoActions.isEnabled() && isTrackingEnabled()) {
      GiftCodeChecker.checkGiftCode(event, args, listener);
    }
  }

  /**
   * The account forms of the EA demo: a new account is registered through sendEvent, an existing
   * one is verified through sendLog.
   */
  public final void register(String account, String password, OperateErrorListener listener) {
    sendEvent(account, password, listener);
  }

  public final void observe(String account, String password, OperateErrorListener listener) {
    sendLog(account, password, listener);
  }

  public final void verifyPrimary(String account, String password, OperateErrorListener listener) {
    sendLog(account, password, listener);
  }

  public final void verifySecondary(String account, String password, OperateErrorListener listener) {
    sendEvent(account, password, listener);
  }

  public final void requestPrivacyCheck(final Activity activity,
      final ResultCallback<Void> callback) {
    // Callable from any thread; the checks and the callback run on the UI thread.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (!isTrackingEnabled()) {
          callback.onResult(Result.SUCCESS);
          return;
        }

        // isTrackingEnabled just returned true, so config and dujia were non-null at that check;
        // config is fetched again here.
        if (!OperateSdk.getInstance().getConfig().dujia.activateSwitched) {
          callback.onResult(Result.SUCCESS);
          return;
        }

        // Without a live activity the callback is still completed, with FAILED, rather than
        // launching activation.
        if (AppChecks.isActivityAlive(activity)) {
          ActivationLauncher.launch(activity, callback);
        } else {
          Logger.logErrorValue("activity not valid");
          callback.onResult(Result.FAILED);
        }
      }
    });
  }

  public final void init(FragmentActivity activity, OperateConfig operateConfig,
      ChannelListener channelListener) {
    // compareAndSet is atomic, so if two threads call init at once, only one runs this block.
    if (initialized.compareAndSet(false, true)) {
      final PaySdk sdk = PaySdk.getInstance();
      sdk.setConfig(operateConfig);
      sdk.startFlow(activity, new LaunchCallback(this, channelListener));

      // This POST adds an action entry to the device params, and its response is ignored.
      Request request = Request.post();
      request.setUrl("https://stats.example/playtime/collect_dujia.html");
      AbstractMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
      params.put("action", "APP_DID_FINISH_LAUNCHING");
      request.addBodyParams(params);
      request.executeIgnoringResult();
    }
  }

  /**
   * The JVM creates INSTANCE when this holder is first initialized, on the first getInstance call,
   * and class initialization runs only once.
   */
  final static class InstanceHolder {
    private static final AppLaunchTracker INSTANCE = new AppLaunchTracker();
  }

}
