/*
 * Shows a progress dialog while the fragment's edit resources clip the source video from a start
 * time for a duration into an output path. initData starts the clip task and feeds its fractional
 * progress into the bar. When the task finishes, the listener dismisses the dialog, shows a
 * failure toast unless the user cancelled, and reports event 77 with the clip duration on success.
 * It then hands SUCCESS or FAILED to the callback. The cancel button sets the cancelled flag
 * before cancelling the task, so a later finish with ok false shows no toast.
 */
package cn.m4399.operate.video.edit.ui;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.IdRes;
import app.res.ResourceIds;
import clip.ClipListener;
import cn.m4399.operate.support.app.AbsDialog;
import event.ClickEventTracker;
import media.task.FfmpegTask;
import ui.progress.ProgressDialog2;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dialog, which allows clipping video.
 */
final class ClipDialog extends ProgressDialog2 {

    final VideoEditFragment fragment;

    final VideoEditFragment.ClipInfo clipInfo;

    final ResultCallback callback;

    // If user cancelled editing during progress.
    private boolean cancelled = false;

    ClipDialog(VideoEditFragment fragment, FragmentActivity activity, AbsDialog.DialogParams params,
               VideoEditFragment.ClipInfo clipInfo, ResultCallback callback) {
        super(activity, params);
        this.fragment = fragment;
        this.clipInfo = clipInfo;
        this.callback = callback;
    }

    @Override
    protected final void initData() {
        super.initData();

        // A maximum of 10000 gives a finer grain than percent; a percentage of 0.4567 becomes
        // progress 4567.
        setMax(10000);
        setProgress(0);
        // The task is kept in a final local so the cancel button's listener, registered below, can
        // reach it.
        final FfmpegTask task = fragment.editResources.clip(clipInfo.sourcePath, clipInfo.startMs,
                clipInfo.durationMs, clipInfo.outputPath, new ClipListener() {
                    @Override
                    public final void onProgress(float percentage) {
                        setProgress((int) (percentage * getMax()));
                    }

                    @Override
                    public final void onStart() {
                        setProgress(0);
                    }

                    @Override
                    public final void onFinish(boolean ok) {
                        setProgress(getMax());
                        dismiss();
                        // The toast needs both conditions: the task failed and the user did not
                        // cancel.
                        if (!cancelled && !ok) {
                            ActivityHelper.showToastRes(ResourceIds.m4399_ope_video_clip_failed);
                        }

                        if (ok) {
                            // Report edit event.
                            final long duration = clipInfo.durationMs;
                            try {
                                // The duration is sent as a decimal string; a JSONException is
                                // only printed, and the callback below still runs.
                                ClickEventTracker.reportEvent(77, new JSONObject().put("duration", Long.toString(duration)).toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The callback runs on every finish, cancelled or not, so callers always
                        // learn the outcome.
                        callback.onResult(ok ? Result.SUCCESS : Result.FAILED);
                    }
                });

        setClickListener(IdRes.m4399_ope_id_btn_cancel, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Cancel current progress.
                cancelled = true;
                // The flag is set before cancel so it is already true if the finish callback
                // follows.
                task.cancel();
            }
        });
    }
}
