/*
 * Receives the result of SDK init from OnlineDemoFragment.initSdk. Whatever code it gets, if the
 * fragment is still added, it starts the pay flow on the fragment's shared sdk field with a
 * StateCallback wrapping this object.
 */
package cn.m4399.operate.demo;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import app.res.OperateErrorListener;
import app.res.PaySdk;

final class InitCallback implements OperateErrorListener {
  final OnlineDemoFragment fragment;
  final Activity activity;

  InitCallback(OnlineDemoFragment fragment, FragmentActivity activity) {
    this.fragment = fragment;
    this.activity = activity;
  }

  @Override
  public final void onError(int code, String message) {
    final OnlineDemoFragment demo = fragment;
    if (demo.isAdded()) {
      PaySdk sdk = demo.sdk;
      sdk.startFlow(activity, new StateCallback(this));
    }
  }
}
