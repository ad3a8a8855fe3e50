/*
 * Modal comment prompt built from a CommentConfig. It shows the content and up to three buttons,
 * hiding any button whose label is empty. The top button opens CommentFragment, whose outcome
 * comes back through the finishCallback registered on OperateSdk. Daily counters are kept in
 * PrefStore as "date,count" strings. dismiss removes the user observer and the callback, and a
 * user change closes the dialog.
 */
package cn.m4399.operate.main.comment;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StyleIds;
import app.store2.PrefStore;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * The comment prompt dialog.
 */
public final class CommentDialog extends AbsDialog
    implements ResultCallback<String>, View.OnClickListener, Observer {

  private final CommentConfig config;

  private final ResultCallback<Void> finishCallback;

  public CommentDialog(Activity ownerActivity, CommentConfig commentConfig) {
    super(ownerActivity, createParams());
    setOwnerActivity(ownerActivity);

    config = commentConfig;
    // A successful comment bumps the daily counter and closes the dialog; in either case the
    // matching config text is shown as a toast.
    finishCallback = new ResultCallback<Void>() {
      @Override
      public void onResult(Result<Void> result) {
        boolean isCommentSuccess = result.isSuccess();
        if (isCommentSuccess) {
          checkExperienceLimit();
          dismiss();
        }
        ActivityHelper.showToastText(
            isCommentSuccess ? commentConfig.commentSuccessText : commentConfig.notCommentText);
      }
    };
    // The slot is shared, so a later dialog overwrites it; dismiss clears it only while it still
    // holds this dialog's callback.
    OperateSdk.getInstance().finishCallback = finishCallback;
  }

  private static AbsDialog.DialogParams createParams() {
    AbsDialog.DialogParams params = new AbsDialog.DialogParams();
    params.setMessageRes(LayoutIds.m4399_ope_comment_dialog);
    params.setWidthRes(DimenRes.m4399_dialog_width_304);
    return params;
  }

  /**
   * Returns true once today's count has reached config.times. Example with times 3: "today,1"
   * becomes "today,2" and returns false; "today,2" becomes "today,3", records a not-prompt day and
   * returns true; "today,3" just returns true. An empty entry or one from another day restarts at
   * 1 and returns false.
   */
  private boolean checkExperienceLimit() {
    String timesStr = PrefStore.getStringValue("key_comment_experience_again_times", "");
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    String today = sdf.format(new Date());
    if (TextUtils.isEmpty(timesStr)) {
      PrefStore.saveString("key_comment_experience_again_times", today + "," + "1");
    } else {
      String[] strings = timesStr.split(",");
      if (strings[0].equals(today)) {
        if (Integer.parseInt(strings[1]) < config.times) {
          int times = Integer.parseInt(strings[1]) + 1;
          PrefStore.saveString("key_comment_experience_again_times", today + "," + times);
          if (times >= config.times) {
            recordNotPromptTimes();
          } else {
            return false;
          }
        }
        return true;
      } else {
        PrefStore.saveString("key_comment_experience_again_times", today + "," + "1");
      }
    }

    return false;
  }

  @Override
  protected void initViews() {
  }

  @Override
  public void dismiss() {
    // With a zero cycle, dismissing asks CommentManager to check again, which may start a new
    // countdown.
    if (config != null && config.cycle == 0) {
      OperateSdk.getInstance().commentProvider.showCommentIfNeeded();
    }
    OperateSdk.getInstance().removeUserObserver(this);
    if (OperateSdk.getInstance().finishCallback == finishCallback) {
      OperateSdk.getInstance().finishCallback = null;
    }
    super.dismiss();
  }

  @Override
  protected void initData() {
    // A null config, or one with neither an auto nor a manual section (its buttons stay null),
    // cannot be rendered, so the dialog reports a broken state and closes. This runs within show,
    // before the window is up, so the dismiss waits until it is.
    if (config == null || config.closeButton == null) {
      ActivityHelper.showToastRes(ResourceIds.m4399_error_broken_state);
      getWindow().getDecorView().post(new Runnable() {
        @Override
        public void run() {
          dismiss();
        }
      });
      return;
    }
    OperateSdk.getInstance().addUserObserver(this);

    ImageView closeIcon = findViewById(IdRes.m4399_ope_id_iv_close);
    closeIcon.setVisibility(config.showCloseIcon ? View.VISIBLE : View.GONE);
    closeIcon.setOnClickListener(this);

    AlignTextView content = findViewById(IdRes.m4399_ope_id_atv_message);
    content.setText(config.content, ColorRes.m4399_ope_color_333333, 3.0f, 16);
    content.setLinkListener(this);

    // Config entry 1 labels the view with id btn_negative and entry 2 the view with id
    // btn_positive; onClick dispatches on those view ids.
    Button closeButton = findViewById(IdRes.m4399_ope_id_btn_top);
    Button positiveButton = findViewById(IdRes.m4399_ope_id_btn_negative);
    Button negativeButton = findViewById(IdRes.m4399_ope_id_btn_positive);
    bindButton(closeButton, config.closeButton.text);
    bindButton(positiveButton, config.positiveButton.text);
    bindButton(negativeButton, config.negativeButton.text);

    // The divider shows only when both lower buttons are visible.
    findViewById(IdRes.m4399_ope_id_line).setVisibility(
        positiveButton.getVisibility() == View.VISIBLE &&
            negativeButton.getVisibility() == View.VISIBLE
            ? View.VISIBLE : View.GONE);
  }

  private void bindButton(Button button, String text) {
    // Empty or null text hides the button without attaching a click listener.
    if (TextUtils.isEmpty(text)) {
      button.setVisibility(View.GONE);
    } else {
      button.setText(Html.fromHtml(text));
      button.setOnClickListener(this);
    }
  }

  /**
   * Bumps key_comment_not_prompt_times at most once per day while the count is below
   * config.totalTimes. Example with totalTimes 2: an empty entry becomes "today,1", and an entry
   * with count 1 from another day becomes "today,2". An entry dated today, or one whose count is
   * already 2, is left unchanged.
   */
  private void recordNotPromptTimes() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    String today = sdf.format(new Date());
    String currentTimes =
        PrefStore.getStringValue("key_comment_not_prompt_times", "");
    if (TextUtils.isEmpty(currentTimes)) {
      PrefStore.saveString("key_comment_not_prompt_times", today + "," + "1");
    } else {
      String[] ss = currentTimes.split(",");
      if (!ss[0].equals(today) && Integer.parseInt(ss[1]) < config.totalTimes) {
        String times = "1";
        times = today + "," + (Integer.parseInt(ss[1]) + Integer.parseInt(times));
        PrefStore.saveString("key_comment_not_prompt_times", times);
      }
    }
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == IdRes.m4399_ope_id_iv_close) {
      // Closing through the icon counts toward the daily limit.
      checkExperienceLimit();

      dismiss();
    } else if (viewId == IdRes.m4399_ope_id_btn_top) {
      AbsActivity.ActivityLauncher launcher = AbsActivity
          .launcher(getOwnerActivity(), OperateActivity.class);
      launcher.setEntryFragment(CommentFragment.class);
      launcher.setThemeRes(StyleIds.m4399_Operate_Theme_Activity_Translucent);
      launcher.launch();
    } else if (viewId == IdRes.m4399_ope_id_btn_negative) {
      // Declining records a not-prompt day before the dialog closes.
      recordNotPromptTimes();

      dismiss();
    } else if (viewId == IdRes.m4399_ope_id_btn_positive) {
      // The dialog closes first, then this prompt is counted. Once the daily limit is reached no
      // countdown starts; otherwise CommentManager schedules the next prompt with this config.
      dismiss();

      if (checkExperienceLimit()) {
        return;
      }

      CommentManager provider = OperateSdk.getInstance().commentProvider;
      provider.startCountdown(config);
    }
  }

  @Override
  public void onResult(Result<String> result) {
    JumpRouter.handleJumpUrl(OperateSdk.getInstance().getCurrentActivity(), result.getData());
  }

  @Override
  public void update(Observable o, Object arg) {
    if (arg instanceof UserModel) {
      // User changed, dismiss the showing dialog.
      try {
        dismiss();
      } catch (Throwable ignore) {
        // ignore if exceptions occurred.
      }
    }
  }
}
