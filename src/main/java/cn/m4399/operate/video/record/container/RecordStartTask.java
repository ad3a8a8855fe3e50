/*
 * Posted runnable that starts a prepared recording: it shows the suspension with the session's
 * save-on-stop flag and sends action 2 to the record service.
 */
package cn.m4399.operate.video.record.container;

import android.app.Activity;
import android.content.Intent;

import cn.m4399.operate.video.record.sus.SuspensionController;

final class RecordStartTask implements Runnable {
  final RecordManager manager;
  final Activity activity;

  RecordStartTask(RecordManager manager, Activity activity) {
    this.manager = manager;
    this.activity = activity;
  }

  @Override
  public void run() {
    SuspensionController.getInstance().show(manager.saveOnStop);
    Intent intent = new Intent(activity, RecordService.class);
    // Action 2 checks storage before the recorder starts.
    intent.putExtra("RecordService.KEY_ACTION", 2);
    RecordService.startServiceCompat(activity, intent);
  }
}
