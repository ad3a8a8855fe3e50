/*
 * Puts the anchor view of the current FullscreenVideo request into a fullscreen dialog. Both hooks
 * read the static FullscreenVideo.currentRequest and do nothing when it is null, and the back
 * button reports SUCCESS to that request's callback.
 */
package cn.m4399.operate.extension.index;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import app.nav.FullscreenDialog;
import app.operate.Result;

final class FullscreenVideoHost extends FullscreenDialog {
  FullscreenVideoHost(FragmentActivity ctx) {
    super(ctx);
  }

  @Override protected final void fillContent(FrameLayout containerChild) {
    if (FullscreenVideo.currentRequest != null) {
      // addView throws IllegalStateException if the anchor view still has a parent, so it must be
      // detached before this runs.
      containerChild.addView(FullscreenVideo.currentRequest.anchorView);
    }
  }

  @Override protected final void onBackClicked() {
    if (FullscreenVideo.currentRequest != null) {
      FullscreenVideo.currentRequest.callback.onResult(Result.SUCCESS);
    }
  }
}
