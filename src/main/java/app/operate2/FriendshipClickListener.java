/*
 * Opens the friend page for one user when a view is clicked. Each click builds a fresh
 * toast-reporting callback with mode 1 and the stored activity.
 */
package app.operate2;

import android.app.Activity;
import android.view.View;

import app.facade.FriendService;

import cn.m4399.operate.demo.service.friendship.ToastResultCallback;

public final class FriendshipClickListener implements View.OnClickListener {
  public final Activity activity;
  public final String userId;

  public FriendshipClickListener(Activity activity, String userId) {
    this.activity = activity;
    this.userId = userId;
  }

  @Override
  public void onClick(View v) {
    ToastResultCallback callback = new ToastResultCallback(1, activity);
    FriendService.getInstance()
        .openFriendPage(activity, userId, callback);
  }
}
