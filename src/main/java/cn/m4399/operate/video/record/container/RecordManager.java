/*
 * Keeps the single recording session: its state code, whether the clip is saved on stop, the file
 * store and a main-thread handler for delayed steps. Other classes drive RecordService with
 * intents whose action extra selects prepare (1), start (2), stop and keep (3) or release (4),
 * while the service and the lifecycle callbacks write the state field directly. A session begins
 * in prepareSuspension, which can reset it to state 2 and binds lifecycle callbacks to the host
 * activity. stopRecording, stopAndSave and stopSuspension move it toward saving and teardown, and
 * stopAndSave then measures, reports and, if needed, trims the saved file.
 */
package cn.m4399.operate.video.record.container;

import app.res.ResourceIds;
import app.store2.FileUtils;
import app.operate.ActivityHelper;
import app.operate.NetworkUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.video.record.sus.SuspensionController;
import demo.storage.StorageChecker;
import floatball.FabController;
import adapter.LifecycleAdapter;
import video.share.VideoRecordStore;
import event.ClickEventTracker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecordManager {
  private static final RecordManager INSTANCE = new RecordManager();
  public static final int STATE_IDLE = 0;
  public final VideoRecordStore fileStore = new VideoRecordStore();
  // Recording state: -1 none yet, 2 idle, 3 prepared, 4 recording, 5 saving, 6 finished
  int state = -1;
  /**
   * When true, stopping keeps the file through stopAndSave; when false, stopping tears the session
   * down through stopSuspension.
   */
  boolean saveOnStop;
  private LifecycleAdapter lifecycleCallbacks;
  /**
   * Bound to the main looper, so every runnable posted here runs on the UI thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  private RecordManager() {
  }

  public static RecordManager getInstance() {
    return INSTANCE;
  }

  /**
   * Sends action 4 (release and stop) only for sessions that save on stop.
   */
  static void stopRecordService(RecordManager recordController, Activity activity) {
    if (recordController.saveOnStop) {
      Intent intent = new Intent(activity, RecordService.class);
      intent.putExtra("RecordService.KEY_ACTION", 4);
      RecordService.startServiceCompat(activity, intent);
    }
  }

  /**
   * Reuses one intent, changing its action extra from 1 to 2 between the two service starts; no
   * capture grant data is attached.
   */
  public static void startRecording(Activity activity) {
    // Show the suspension first
    SuspensionController.getInstance().show(true);
    // Prepare the recorder
    Intent intent = new Intent(activity, RecordService.class);
    intent.putExtra("RecordService.KEY_ACTION", 1);
    RecordService.startServiceCompat(activity, intent);
    // Then start recording
    intent.putExtra("RecordService.KEY_ACTION", 2);
    RecordService.startServiceCompat(activity, intent);
  }

  /**
   * A new recording is allowed only from the activity FabController reports, and only when no
   * session exists (-1) or the last one finished (6); each refusal shows a toast.
   */
  public final boolean canStartRecording() {
    Activity activity = OperateSdk.getInstance().getCurrentActivity();
    OperateSdk.getInstance().getSessionCheck().getClass();
    if (activity != FabController.getActivity()) {
      ActivityHelper.showToastRes(ResourceIds.m4399_record_msg_current_not_support);
      return false;
    } else if (state != -1 && state != 6) {
      // Only one recording at a time.
      ActivityHelper.showToastRes(ResourceIds.m4399_record_msg_already_started);
      return false;
    }

    return true;
  }

  public final void markFinished() {
    state = 6;
  }

  public final void stopRecording(final Activity activity) {
    // Acts only while recording (4): a saving session stops into the file createVideoFile(false)
    // returns and releases the service 200 ms later, while other sessions are torn down without
    // deleting the file. The suspension is told to stop in every case.
    if (state == 4) {
      if (saveOnStop) {
        // Save the recorded
        String path = fileStore.createVideoFile(false);
        stopAndSave(activity, path);
        // Stop recording service
        postDelayed(new Runnable() {
          @Override
          public void run() {
            stopRecordService(RecordManager.this, activity);
          }
        }, 200);
      } else {
        stopSuspension(activity, false);
      }
      ActivityHelper.showToastRes(ResourceIds.m4399_record_suspension_interrupt_save);
    }
    SuspensionController.getInstance().stopRecording();
  }

  /**
   * Delays are in milliseconds on the main-looper handler.
   */
  public final void postDelayed(Runnable r, long delay) {
    handler.postDelayed(r, delay);
  }

  /**
   * Check the storage, then show the record menu.
   *
   * @param activity The host of dialog
   */
  public final void requestPermission(final Activity activity) {
    StorageChecker checker = new StorageChecker();
    checker.checkStorage(activity, fileStore.getVideoDir(), new ResultCallback<Void>() {
      @Override
      public void onResult(Result<Void> result) {
        if (result.isSuccess()) {
          RecordMenu.showRecordMenu(activity);
        }
      }
    });
  }

  public final void prepareSuspension(Activity activity, boolean saveOnStop, boolean create) {
    // Does nothing below Lollipop.
    if (!(NetworkUtils.sdkInt >= Build.VERSION_CODES.LOLLIPOP)) {
      // Android below 5.0 is not supported.
      return;
    }

    // create starts a fresh session at idle (2); without it the call goes on only from idle (2) or
    // saving (5), so a call in state 4 returns with nothing changed.
    if (create) {
      state = 2;
    }

    if (state != 2 && state != 5) {
      return;
    }

    // Set before the permission dialog opens, so the later start and stop steps read this
    // session's choice.
    this.saveOnStop = saveOnStop;
    new PermissionHelper().showPermissionDialog(activity);
    // Registered once, bound to this activity, and removed in stopSuspension. A new session
    // (create) drops callbacks an earlier one left bound to its activity.
    if (create && lifecycleCallbacks != null) {
      activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
      lifecycleCallbacks = null;
    }
    // A non-new session keeps any callbacks already registered instead of adding a second set.
    if (lifecycleCallbacks == null) {
      lifecycleCallbacks = new SuspensionLifecycleCallbacks(this, activity);
      Application application = activity.getApplication();
      application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
  }

  public final synchronized int getState() {
    return state;
  }

  /**
   * Marks saving (5), sends action 3 so the service stops the recorder but keeps the file, and 100
   * ms later inspects the file at path on the main thread.
   */
  public final void stopAndSave(final Activity activity, final String path) {
    state = 5;
    Intent intent = new Intent(activity, RecordService.class);
    intent.putExtra("RecordService.KEY_ACTION", 3);
    RecordService.startServiceCompat(activity, intent);

    // Delaying tasks after stopping the service
    postDelayed(new Runnable() {
      @Override
      public void run() {
        long duration;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
          retriever.setDataSource(path);
          String duration1 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
          duration = Long.parseLong(duration1);
        } catch (Exception e) {
          e.printStackTrace();
          duration = 0;
        } finally {
          try {
            retriever.release();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // A duration of zero or less, as from an unreadable file or a failed parse, ends the task
        // here with no events, no trim and no thumbnail.
        if (duration <= 0) {
          return;
        }
        JSONObject json = new JSONObject();
        try {
          json.put("duration", String.valueOf(duration));
          ClickEventTracker.reportEvent(74, String.valueOf(json));
        } catch (JSONException e1) {
          e1.printStackTrace();
        }
        // Converts the limit from seconds to milliseconds: a 300 s setting gives 300000, so a
        // 320000 ms clip passes an overflow of 20000 and a kept length of 300000 to the trim task,
        // which runs 1 s later.
        long maxDuration = RecordSettings.getDuration() * 1000L;
        if (duration > maxDuration) {
          // Clipping video
          String to = fileStore.newVideoPath();
          postDelayed(new VideoTrimTask(
              RecordManager.this, path, duration - maxDuration, maxDuration, to), 1000);
        } else {
          fileStore.generateThumbnail(0, path);
        }

        try {
          // Event 75 reports the kept length, capped at the limit, while event 74 above reported
          // the raw length.
          json.put("duration",
              duration > maxDuration ?
                  String.valueOf(maxDuration) : String.valueOf(duration));
          ClickEventTracker.reportEvent(75, String.valueOf(json));
        } catch (JSONException e1) {
          e1.printStackTrace();
        }
      }
    }, 100);
  }

  /**
   * remove deletes the file createVideoFile(false) returns, whatever the state.
   */
  public final void stopSuspension(Activity activity, boolean remove) {
    if (remove) {
      // Delete files
      FileUtils.deleteFile(fileStore.createVideoFile(false));
    }
    // Only while recording or saving are the callbacks removed and the service stopped.
    if (state == 4 || state == 5) {
      if (lifecycleCallbacks != null) {
        Application application = activity.getApplication();
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        lifecycleCallbacks = null;
      }
      // Stopping the service runs its onDestroy, which does the final teardown.
      activity.stopService(new Intent(activity, RecordService.class));
    }
  }
}
