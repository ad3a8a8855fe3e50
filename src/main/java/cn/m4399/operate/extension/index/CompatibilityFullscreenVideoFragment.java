/*
 * Shows a video address from the fragment arguments in a full-screen video dialog. Arguments count
 * as valid whenever a bundle exists. Dismissing the dialog closes the activity and sends a local
 * broadcast asking for the video state to be recovered. The dialog's web view is paused and
 * resumed together with the fragment.
 */
package cn.m4399.operate.extension.index;

import app.res.LayoutIds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import app.nav.FullscreenVideoDialog;
import cn.m4399.operate.support.app.AbsFragment;

/**
 * 全屏视频界面
 */
public class CompatibilityFullscreenVideoFragment extends AbsFragment {

  private String videoUrl;
  private FullscreenVideoDialog videoDialog;

  @Override
  protected final int getLayoutId() {
    return LayoutIds.m4399_ope_fullscreen_video_fragment;
  }

  @Override
  protected final boolean isArgumentsValid() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      // The empty default lets a bundle without the key still pass the check.
      videoUrl = bundle.getString("VIDEO_URL", "");
      return true;
    }

    return false;
  }

  @Override
  protected final void initViews() {
    final Context context = getContext();
    if (context != null) {
      videoDialog =
          new FullscreenVideoDialog(context, videoUrl) {
            @Override
            public void dismiss() {
              // Order: the dialog is dismissed, the activity closed, then the broadcast sent.
              super.dismiss();
              closeActivity();
              LocalBroadcastManager.getInstance(context)
                  .sendBroadcast(new Intent("VideoActionBroadcastReceiver.ACTION_RECOVER_VIDEO_STATE"));
            }
          };
    }
    // 显示dialog
    videoDialog.show();
  }

  @Override
  public final void onPause() {
    super.onPause();
    // The null checks cover pause or resume calls before initViews has created the dialog or its
    // web view.
    if (videoDialog != null && videoDialog.webView != null) {
      videoDialog.webView.onPause();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    if (videoDialog != null && videoDialog.webView != null) {
      videoDialog.webView.onResume();
    }
  }
}
