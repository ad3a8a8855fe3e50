/*
 * Dialog showing a progress bar and a percent label that stay in step with max and progress.
 * Values set before the bar is found are kept in the fields and applied when initData runs.
 */
package ui.progress;

import app.res.IdRes;

import android.app.Activity;
import android.widget.ProgressBar;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

import java.util.Locale;

public class ProgressDialog2 extends ActionDialog {
  private ProgressBar progressBar;
  private int max = 100;
  private int progress = 0;

  public ProgressDialog2(Activity activity, AbsDialog.DialogParams params) {
    super(activity, params);
  }

  private void updateProgressText() {
    // Progress 37 of max 200 gives round(18.5) = 19, shown as "19%"; a zero max shows 100 and
    // avoids dividing by zero.
    int percent = max == 0 ? 100 : Math.round(progress * 100.0f / max);
    String text = String.format(Locale.CHINA, "%d", percent) + "%";
    setText(IdRes.m4399_ope_id_tv_progress, text);
  }

  @Override
  protected void initData() {
    progressBar = findViewById(IdRes.m4399_ope_id_pb_progress);
    // The layout may lack the bar, so each update is guarded, while the text still updates.
    if (progressBar != null) {
      progressBar.setMax(max);
    }
    if (progressBar != null) {
      progressBar.setProgress(progress);
    }
    updateProgressText();
  }

  public final int getMax() {
    return max;
  }

  public final void setMax(int max) {
    this.max = max;
    if (progressBar != null) {
      progressBar.setMax(max);
    }
    updateProgressText();
  }

  public final void setProgress(int progress) {
    this.progress = progress;
    if (progressBar != null) {
      progressBar.setProgress(progress);
    }
    updateProgressText();
  }
}
