/*
 * Schedules and shows the comment prompt. checkCommentStatus and checkAndShow first ask the server
 * whether the user has commented, and only fetch a CommentConfig when that check does not succeed.
 * An automatic prompt runs an ActiveTimeTracker countdown; when it reaches the config's cycle, the
 * manager checks again and shows a CommentDialog through CommentShowCallback. While a countdown
 * runs, the manager observes the user and stops on any user change.
 */
package cn.m4399.operate.main.comment;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;
import app.store2.PrefStore;

import android.app.Activity;
import android.text.TextUtils;

import cn.m4399.operate.provider.ActiveTimeTracker;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.network.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * The type Comment manager.
 */
public final class CommentManager implements Observer {

  private ActiveTimeTracker countdownTimer;
  private ActiveTimeTracker.AbsoluteConditionTask countdownCallback;
  CommentConfig config;
  boolean promptShown;

  /**
   * checkCommentStatus sends type "2" and checkAndShow sends "1". The body is parsed as a
   * CommentConfig, whose isSuccess requires code 200.
   */
  private static void requestCommentConfig(
      CommentManager manager, String type, ResultCallback callback) {
    HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
    params.put("state", OperateSdk.getInstance().getUser().state);
    params.put("type", type);

    Request.post().setUrl("https://api.example/openapiv2/comment.html")
        .addBodyParams(params)
        .enqueueAs(CommentConfig.class, new CommentCallbackAdapter(callback));
  }

  /**
   * Posts the device params plus the user state. When the request succeeds, the body's code,
   * boolean result and message go into a new Result, and callers treat a successful one as no
   * prompt being needed. When the request fails, the callback gets Result.FAILED.
   */
  static void queryCommentCheck(ResultCallback callback) {
    HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
    params.put("state", OperateSdk.getInstance().getUser().state);

    Request.post()
        .setUrl("https://api.example/openapiv2/comment-check.html")
        .addBodyParams(params)
        .enqueue(new ResultCallback<Response>() {
          @Override
          public void onResult(Result<Response> result) {
            if (result.isSuccess()) {
              JSONObject json = result.getData().getJsonObject();

              int code = json.optInt("code");
              boolean isCommented = json.optBoolean("result");
              String message = json.optString("message");
              callback.onResult(new Result(message, isCommented, code));
            } else {
              callback.onResult(Result.FAILED);
            }
          }
        });
  }

  /**
   * True only when the stored entry is dated today and its count is at least config.times; a null
   * config or an empty entry gives false. Example with times 3: "today,3" gives true, while
   * "today,2" or an entry from another day gives false.
   */
  static boolean isLimitReached(CommentConfig config) {
    if (config == null) {
      return false;
    }

    String timesStr = PrefStore.getStringValue("key_comment_experience_again_times", "");
    if (TextUtils.isEmpty(timesStr)) {
      return false;
    }

    String[] strings = timesStr.split(",");
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    String today = sdf.format(new Date());
    return strings[0].equals(today) && Integer.parseInt(strings[1]) >= config.times;
  }

  /**
   * Checks comment status.
   */
  public void checkCommentStatus() {
    // Does nothing while the comment switch in the operate config is off.
    if (!OperateSdk.getInstance().getConfig().operate.commentSwitch) {
      return;
    }

    queryCommentCheck(new ResultCallback<Void>() {
      @Override
      public void onResult(Result<Void> result) {
        if (result.isSuccess()) {
          return;
        }

        requestCommentConfig(CommentManager.this, "2", new ResultCallback<CommentConfig>() {
          @Override
          public void onResult(Result<CommentConfig> result) {
            if (!OperateSdk.getInstance().getUser().isValid()) {
              return;
            }
            if (result.isSuccess()) {
              CommentConfig newConfig = result.getData();
              boolean isExceed = false;
              String totalTimesStr = PrefStore.getStringValue(
                  "key_comment_not_prompt_times", "");
              if (!TextUtils.isEmpty(totalTimesStr)) {
                String[] strings = totalTimesStr.split(",");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String today = sdf.format(new Date());
                // Either condition is enough to skip the prompt: any entry dated today, or a count
                // of at least totalTimes from any day. Example with totalTimes 2: "today,1" and
                // "otherday,2" both skip, while "otherday,1" continues.
                isExceed = strings[0].equals(today)
                    || Integer.parseInt(strings[1]) >= newConfig.totalTimes;
              }

              if (isExceed) {
                return;
              }
              boolean isArrived = CommentManager.isLimitReached(newConfig);
              if (isArrived) {
                return;
              }
              config = newConfig;
              // After checkAndShow sets promptShown, the fetched config is stored but no countdown
              // starts until showCommentIfNeeded clears the flag.
              if (!promptShown) {
                startCountdown(newConfig);
              }
            }
          }
        });
      }
    });
  }

  /**
   * Called from CommentDialog.dismiss. When today's limit is not reached and a config is held, it
   * checks again and restarts the countdown if that check does not succeed. promptShown is cleared
   * unless the limit check returns early.
   */
  final void showCommentIfNeeded() {
    if (isLimitReached(config)) {
      return;
    }

    if (config != null) {
      queryCommentCheck(new ResultCallback<Void>() {
        @Override
        public void onResult(Result<Void> result) {
          if (!result.isSuccess()) {
            startCountdown(config);
          }
        }
      });
    }

    promptShown = false;
  }

  /**
   * Checks the comment state and shows the comment dialog.
   */
  public void checkAndShow(final Activity activity) {
    // The progress dialog is dismissed on every path before any toast or dialog appears.
    final ProgressDialog2 progress =
        ProgressDialog2.show(activity, ResourceIds.m4399_ope_loading);

    queryCommentCheck(new ResultCallback<Void>() {
      @Override
      public void onResult(Result<Void> result) {
        if (!result.isSuccess()) {
          requestCommentConfig(
              CommentManager.this, "1", new ResultCallback<CommentConfig>() {
                @Override
                public void onResult(Result<CommentConfig> result) {
                  progress.dismiss();

                  if (!OperateSdk.getInstance().getUser().isValid()) {
                    return;
                  }
                  if (result.isSuccess()) {
                    // A manual prompt cancels any pending automatic countdown.
                    stopCountdown();
                    promptShown = true;

                    CommentConfig config = result.getData();
                    new CommentDialog(activity, config).show();
                  } else {
                    ActivityHelper.showToastText(result.getMessage());
                  }
                }
              });
        } else {
          progress.dismiss();

          ActivityHelper.showToastText(result.getMessage());
        }
      }
    });
  }

  /**
   * Because both fields are nulled here, a second call only removes the observer again.
   */
  final void stopCountdown() {
    OperateSdk.getInstance().removeUserObserver(this);

    if (countdownTimer != null && countdownCallback != null) {
      countdownTimer.cancel();
      countdownTimer.removeTask(countdownCallback);

      countdownTimer = null;
      countdownCallback = null;
    }
  }

  final void startCountdown(final CommentConfig commentConfig) {
    // Stopping first leaves at most one timer and one user observer registration per manager.
    stopCountdown();
    OperateSdk.getInstance().addUserObserver(this);

    config = commentConfig;

    // The config's cycle becomes the task's threshold, which is compared with curSeconds on each
    // tick.
    countdownCallback = new ActiveTimeTracker.AbsoluteConditionTask(commentConfig.cycle) {
      @Override
      public void onTick(boolean needTick, long curSeconds, long totalSeconds) {
        // An invalid user ends the countdown without showing anything.
        if (!OperateSdk.getInstance().getUser().isValid()) {
          stopCountdown();
          return;
        }

        if (curSeconds >= this.threshold) {
          stopCountdown();

          // CommentShowCallback keeps its own reference to the config, so clearing config on the
          // next line does not affect the pending dialog.
          queryCommentCheck(new CommentShowCallback(commentConfig));

          config = null;
        }
      }
    };

    countdownTimer = new ActiveTimeTracker(1L);
    countdownTimer.addTask(countdownCallback);
    countdownTimer.start();
  }

  @Override
  public void update(Observable o, Object arg) {
    if (arg instanceof UserModel) {
      stopCountdown();
    }
  }
}
