/*
 * Pushes the current network type to the user center web page whenever connectivity changes.
 * register stores a single listener in a static field and registers one static receiver on the
 * application context, and unregister clears the listener and removes the receiver. The receiver
 * skips a broadcast whose network type equals the last one it sent, so the page hears about each
 * type change once.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.operate.NetworkUtils;

public final class NetworkChangeMonitor {

  public interface NetworkListener {
  }

  private static NetworkListener dialog;

  /**
   * Last type sent to the page; it stays null until a broadcast arrives while a listener is set,
   * so that first broadcast is always forwarded.
   */
  private static String lastNetworkState;

  private static boolean registered;

  public static void register(Activity activity, NetworkListener listener) {
    // Only one listener is held; a later register replaces it. It must be a
    // UserCenterDialog.NetworkCallback, because onReceive casts it.
    dialog = listener;
    IntentFilter mIntentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    // Registered on the application context, so unregister has to use the application context as
    // well.
    activity.getApplicationContext().registerReceiver(connectivityReceiver, mIntentFilter);
    registered = true;
  }

  public static void unregister(Activity activity) {
    dialog = null;
    try {
      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
      // and the catch absorbs it; registered only skips the call when register never ran.
      if (registered) {
        activity.getApplicationContext().unregisterReceiver(connectivityReceiver);
      }
    } catch (Exception e) {
      //donothing
    }
  }

  private static final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
        if (lastNetworkState != null) {
          // Example: two broadcasts in a row that both report the same type; the second returns
          // here without calling the page.
          if (lastNetworkState.equals(NetworkUtils.getNetworkType())) {
            return;
          }
        }

        // With no listener nothing is sent and lastNetworkState is left as it was.
        if (dialog != null) {
          String networkState = NetworkUtils.getNetworkType();
          UserCenterDialog indexDialog = ((UserCenterDialog.NetworkCallback) dialog).dialog;
          // Notify the page about the new network state
          if (indexDialog.webView != null) {
            indexDialog.webView.callJs("opeApi.networkChange", networkState);
          }
          lastNetworkState = NetworkUtils.getNetworkType();
        }
      }
    }
  };
}
