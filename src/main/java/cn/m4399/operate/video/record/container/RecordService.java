/*
 * Holds the screen recording resources for one session: a foreground notification, the media
 * projection built from the capture grant, the recorder writing to a new file and a one-thread
 * scheduler for storage checks. The service sets RecordManager's state to 3 once the recorder is
 * set up and to 4 once it runs. onDestroy releases what is left, makes a thumbnail for a readable
 * file, shows the low-storage dialog when a storage check ended the service, and returns the
 * manager to idle unless the session finished.
 */
package cn.m4399.operate.video.record.container;

import util.StringUtils;

import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import compat.ServiceStarter;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.video.record.sus.SuspensionController;
import demo.storage.StorageChecker;
import video.share.VideoRecordStore;

import java.io.File;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The service for recording the screen, driven by the "RecordService.KEY_ACTION" extra:
 * 1 prepares the recorder in the foreground, 2 starts it after a storage check,
 * 3 stops it and keeps the file, 4 releases it and stops the service.
 */
public class RecordService extends Service {
  public static final int NO_ACTION = 0;
  /**
   * Static and set when the notification is first built; onDestroy uses it again to cancel that
   * notification.
   */
  private static int notificationId;
  private NotificationManager notificationManager;
  /**
   * Set when the periodic storage check ends the service; onDestroy then shows the low-storage
   * dialog.
   */
  boolean insufficientStorage;
  private MediaProjection mediaProjection;
  ScreenRecorder recorder;
  ScheduledThreadPoolExecutor scheduler;
  /**
   * True after action 3 stopped the recorder; action 4 then only releases it instead of stopping
   * it again.
   */
  boolean paused;

  /**
   * Starts the service, through a helper on Android Q and above.
   *
   * @param context The context.
   * @param intent The intent of starting the service.
   */
  static void startServiceCompat(Context context, Intent intent) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      ServiceStarter.start(context, intent);
    } else {
      context.startService(intent);
    }
  }

  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public final void onDestroy() {
    // Full teardown runs only when a recorder exists. The projection and the storage checks are
    // released with it. Without a recorder only the projection is stopped.
    if (recorder != null) {
      // Read before the recorder is dropped, for the file check and the dialog below.
      final String path = recorder.outputPath;
      recorder.stopRecording();
      recorder = null;
      // A recorder is assigned only while a projection exists, and action 4 clears both together,
      // so the projection is not null here.
      mediaProjection.stop();
      mediaProjection = null;
      scheduler.shutdownNow();
      // A thumbnail is made only if the file exists and can be read.
      boolean exists = new File(path).exists() && new File(path).canRead();
      if (exists) {
        RecordManager.getInstance().fileStore.generateThumbnail(0, path);
      }
      if (insufficientStorage) {
        // Runs 400 ms later on RecordManager's main-looper handler, after the suspension has been
        // told to stop.
        RecordManager.getInstance().postDelayed(new Runnable() {
          @Override
          public void run() {
            SuspensionController.getInstance().stopRecording();
            Context context = RecordService.this;
            // Shows 0 when the store has no record for path, otherwise the latest record's
            // duration, wrapped in a colored font tag for the message.
            long duration =
                RecordManager.getInstance().fileStore.findRecord(path) == null ? 0 :
                    RecordManager.getInstance().fileStore.getLatestRecord().getDuration();
            String tag = StringUtils.concat("<font color='#27c089'>",
                VideoRecordStore.formatDuration(duration), "</font>");
            Activity activity = OperateSdk.getInstance().getCurrentActivity();
            String msg = context.getString(
                ResourceIds.m4399_record_insufficient_storage_space_content, tag);
            AbsDialog.DialogParams params = new AbsDialog.DialogParams();
            params.setWidthRes(DimenRes.m4399_dialog_width_medium);
            params.setMessageRes(LayoutIds.m4399_ope_insufficient_storage_space_dialog);
            params.setCancelable(false);
            params.setNegativeButton(
                ResourceIds.m4399_record_insufficient_storage_space_positive_continue,
                new DismissListener());
            new InsufficientStorageDialog(activity, params, msg).show();
          }
        }, 400);
      }
    } else if (mediaProjection != null) {
      mediaProjection.stop();
      mediaProjection = null;
    }

    if (notificationManager != null) {
      notificationManager.cancel(notificationId);
      notificationManager = null;
    }

    // Any end other than finished (6) returns the manager to idle (2), so a new session can be
    // prepared.
    if (RecordManager.getInstance().state != 6) {
      RecordManager.getInstance().state = 2;
    }
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent goes straight to the base class with no action.
    if (intent == null) return super.onStartCommand(intent, flags, startId);

    boolean recordingStarted = false;
    // Without the extra the value is -1, which matches no branch.
    final int cmd = intent.getIntExtra("RecordService.KEY_ACTION", -1);
    if (cmd == 1) {
      // The notification and the foreground start happen only while the manager is still null,
      // once per instance.
      if (notificationManager == null) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence name = getString(ResourceIds.m4399_record_ntf_title_fallback);
        try {
          name = getPackageManager().getApplicationLabel(getApplicationInfo());
        } catch (Throwable ignored) {
        }

        // Random id from 4399 to 13397 inclusive, since nextInt(8999) returns 0 to 8998; the same
        // value names the notification channel on O and up.
        notificationId = 4399 + new Random().nextInt(8999);
        String id = String.valueOf(notificationId);
        Notification notification = null;
        // From O on, the notification needs a channel with the matching id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          notification = new Notification.Builder(this, id)
              .setSmallIcon(DrawableIds.m4399_ope_share_gamebox_icon)
              .setContentTitle(name)
              .setContentText(getString(ResourceIds.m4399_record_ntf_content))
              .build();
          NotificationChannel notificationChannel =
              new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
          notificationManager.createNotificationChannel(notificationChannel);
        } else {
          notification = new Notification.Builder(this)
              .setSmallIcon(DrawableIds.m4399_ope_share_gamebox_icon)
              .setContentTitle(name)
              .setContentText(getString(ResourceIds.m4399_record_ntf_content))
              .build();
        }
        startForeground(notificationId, notification);
      }

      // Built from the grant only once; a second action 1 reuses the existing projection.
      if (mediaProjection == null) {
        final Intent data = intent.getParcelableExtra("RecordService.KEY_PERMISSION_DATA");
        final int resultCode = intent.getIntExtra("RecordService.KEY_PERMISSION_CODE", -1);
        mediaProjection = ((MediaProjectionManager) getSystemService(
            MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
      }

      // With no projection no recorder is made, recordingStarted stays false and the state is not
      // moved to 3.
      if (mediaProjection != null) {
        try {
          // Each successful prepare records into a newly created file; a failure stops the service
          // and leaves recorder unassigned.
          ScreenRecorder r = new ScreenRecorder(getApplicationContext());
          r.outputPath = RecordManager.getInstance().fileStore.createVideoFile(true);
          r.startRecording(mediaProjection);
          recorder = r;
          recorder.recorder.setOnErrorListener(new RecorderErrorListener());
          recordingStarted = true;
        } catch (Exception e) {
          e.printStackTrace();
          stopSelf();
        }
      }

      // Created on every action 1, whether or not the recorder started; action 3, action 4 and
      // onDestroy shut it down.
      scheduler = new ScheduledThreadPoolExecutor(1);

      if (recordingStarted) {
        RecordManager.getInstance().state = 3;
      }
    } else if (cmd == 2) {
      // Starting waits for a storage check of the video folder on the current activity, and needs
      // the recorder that action 1 made.
      final StorageChecker checker = new StorageChecker();
      checker.checkStorage(
          OperateSdk.getInstance().getCurrentActivity(),
          RecordManager.getInstance().fileStore.getVideoDir(),
          new ResultCallback<Void>() {
            @Override
            public void onResult(Result<Void> result) {
              if (result.isSuccess() && recorder != null) {
                try {
                  // Starts the prepared recorder, then checks the video folder for space on the
                  // scheduler thread, first after 5 minutes and then every 10 minutes.
                  recorder.recorder.start();
                  paused = false;
                  RecordManager.getInstance().state = 4;
                  scheduler.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                      String videoDir = RecordManager.getInstance().fileStore.getVideoDir();
                      boolean enoughSpace = checker.hasEnoughSpace(videoDir);
                      if (enoughSpace) {
                        if (!Result.SUCCESS.isSuccess()) {
                          insufficientStorage = true;
                          stopSelf();
                        }
                      } else {
                        if (!Result.FAILED.isSuccess()) {
                          insufficientStorage = true;
                          stopSelf();
                        }
                      }
                    }
                  }, 5, 10, TimeUnit.MINUTES);
                } catch (Exception e) {
                  // A failed start stops the suspension and shows an error toast; the state is
                  // left as it was.
                  SuspensionController.getInstance().stopRecording();
                  ActivityHelper.showToastRes(ResourceIds.m4399_record_msg_error_recording);
                  e.printStackTrace();
                }
              } else {
                SuspensionController.getInstance().stopRecording();
              }
            }
          });
    } else if (cmd == 3) {
      try {
        // The display's surface is detached before the recorder stops; on any failure paused stays
        // false, so action 4 takes the full stop path.
        recorder.virtualDisplay.setSurface(null);
        recorder.recorder.stop();
        paused = true;
        scheduler.shutdownNow();
      } catch (Exception e) {
        paused = false;
        e.printStackTrace();
      }
    } else if (cmd == 4) {
      // With no recorder, only stopSelf runs.
      if (recorder != null) {
        if (paused) {
          recorder.virtualDisplay.release();
          recorder.recorder.release();
        } else {
          recorder.stopRecording();
        }
        recorder = null;
        mediaProjection.stop();
        mediaProjection = null;
        scheduler.shutdownNow();
      }
      stopSelf();
    }

    return super.onStartCommand(intent, flags, startId);
  }
}
