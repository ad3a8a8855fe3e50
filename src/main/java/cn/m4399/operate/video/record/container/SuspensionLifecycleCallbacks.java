/*
 * Follows the app's activities for a session bound to one activity: pausing any activity ends a
 * save or stops a recording, and resuming the bound activity while prepared (3) starts recording.
 * Sessions that save on stop first wait for FfmpegManager's result, and loading keeps a second
 * resume from starting another wait.
 */
package cn.m4399.operate.video.record.container;

import app.res.ResourceIds;
import app.store2.FileUtils;
import app.ffmpeg.FfmpegManager;
import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.video.record.sus.SuspensionController;
import adapter.LifecycleAdapter;

import android.app.Activity;

final class SuspensionLifecycleCallbacks extends LifecycleAdapter {
  final RecordManager manager;
  final Activity activity;
  boolean loading;

  SuspensionLifecycleCallbacks(RecordManager manager, Activity activity) {
    this.manager = manager;
    this.activity = activity;
  }

  @Override
  public final void onActivityPaused(final Activity paused) {
    // Checked before state 4, so a session that stopRecording below moves to 5 is not also
    // released in the same pause.
    if (manager.state == 5) {
      RecordManager.stopRecordService(manager, paused);
      SuspensionController.getInstance().stopRecording();
    }
    if (manager.state == 4) {
      manager.stopRecording(paused);
    }
  }

  @Override
  public final void onActivityResumed(final Activity resumed) {
    if (manager.state != 3 || !resumed.equals(activity)) return;
    if (!manager.saveOnStop) {
      manager.postDelayed(new RecordStartTask(manager, activity), 10);
      return;
    }
    if (!loading) {
      loading = true;
      new FfmpegManager(activity).observeState(new ResultCallback<Void>() {
        @Override
        public void onResult(Result<Void> result) {
          loading = false;
          if (result.isSuccess()) {
            manager.postDelayed(new RecordStartTask(manager, activity), 10);
          } else {
            RecordMenu.showRecordMenu(activity);
            FileUtils.deleteFile(manager.fileStore.createVideoFile(false));
            ActivityHelper.showToastRes(ResourceIds.m4399_record_container_sus_dynamic_load_failure);
            manager.state = 2;
          }
        }
      }, true);
    }
  }
}
