/*
 * Invisible fragment that sends an intent to an external app's game detail screen. The intent
 * carries the game id, uid, client id, access token and device id. If no app can handle the
 * intent, the host activity closes and a download prompt is shown instead. When the external
 * screen returns, the comment state is reported to the finishCallback on OperateSdk, and then the
 * activity closes.
 */
package cn.m4399.operate.main.comment;

import app.gamebox.ActionLauncher;
import app.gamebox.GameBoxManager;
import app.gamebox.SdkTagBuilder;
import app.operate.AppChecks;
import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.res.ResourceIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.operate.component.OperateFragment;
import cn.m4399.operate.provider.OperateSdk;

/**
 * The type To comments fragment.
 */
public class CommentFragment extends OperateFragment {

  @Override
  protected int getLayoutId() {
    return 0;
  }

  @Override
  protected void initViews() {

  }

  /**
   * The fragment has no layout and returns a null view, because its only job is to launch the
   * intent in onCreate and wait for the result.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = new Intent("com.m4399.gamecenter.action.ROUTER");
    intent.setPackage("com.m4399.gamecenter");

    OperateSdk api = OperateSdk.getInstance();

    intent.putExtra("routerUrl", "gamedetail/activity");
    intent.putExtra("game_id", api.getConfig().gamebox.boxId);
    intent.putExtra("com.m4399.gamecenter.tab.current.item", 3);

    intent.putExtra("uid", api.getUser().uid);
    intent.putExtra("client_id", api.getConfig().basic.clientId);
    intent.putExtra("access_token", api.getUser().accessToken);
    intent.putExtra("device_id", api.getDeviceId());

    // Any return from the launched screen triggers the report in onActivityResult, whatever its
    // request or result code.
    if (AppChecks.canResolveIntent(intent)) {
      SdkTagBuilder tagBuilder = new SdkTagBuilder();
      tagBuilder.appendPart(getString(ResourceIds.m4399_ope_comment_trace));
      intent.putExtra("intent_external_trace", tagBuilder.build());

      Logger.logErrorFormat("Use GameBox Intent, action=[%s]",
          intent.getAction());

      startActivityForResult(intent, 0);
    } else {
      // The activity closes first, so the download prompt uses the SDK's current activity rather
      // than this one.
      closeActivity();
      Activity owner = api.getCurrentActivity();
      String message = ResourceUtils.getString(ResourceIds.m4399_ope_game_box_down_msg_ask);
      GameBoxManager.startDownloadFromSource(ResourceIds.m4399_ope_comment_trace, owner, message);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (ActionLauncher.compareVersion(AppHelper.loadGameVersionName(), "6.7.0.0") >= 0) {
      CommentManager provider = OperateSdk.getInstance().commentProvider;
      provider.queryCommentCheck(new ResultCallback<Void>() {
        @Override
        public void onResult(Result<Void> result) {
          ResultCallback<Void> finishCallback = OperateSdk.getInstance().finishCallback;
          if (finishCallback != null) {
            finishCallback.onResult(result.isSuccess() ? Result.SUCCESS : Result.FAILED);
          }
        }
      });
    } else if (OperateSdk.getInstance().finishCallback != null) {
      OperateSdk.getInstance().finishCallback.onResult(Result.SUCCESS);
    }

    // Closes without waiting for the asynchronous check; its callback reads finishCallback from
    // OperateSdk when it arrives.
    closeActivity();
  }
}
