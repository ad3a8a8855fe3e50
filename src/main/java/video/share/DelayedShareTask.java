/*
 * Runs a share step that ShareDialog.shareToApp posts with a delay. When a record load was
 * requested, it first re-reads the record for the shared static path into the dialog. It then
 * routes to the game box check or to a direct send.
 */
package video.share;

import cn.m4399.operate.video.record.container.RecordManager;

import android.app.Activity;

final class DelayedShareTask implements Runnable {

    final ShareDialog dialog;
    final String packageName;
    final Activity activity;
    final String activityName;

    DelayedShareTask(Activity activity, ShareDialog dialog, String packageName, String activityName) {
        this.dialog = dialog;
        this.packageName = packageName;
        this.activity = activity;
        this.activityName = activityName;
    }

    // 延迟执行的分享任务
    @Override
    public void run() {
        VideoRecord record;
        if (dialog.loadRequested) {
            // 重新从数据库读取记录
            record = RecordManager.getInstance().fileStore.findRecord(ShareDialog.videoPath);
            dialog.record = record;
        }
        if (dialog.record == null) {
            // 没有记录，放弃分享
            return;
        }
        // The class name is ignored on this branch, which is why ShareCheckCallback can pass an
        // empty one.
        if (packageName.equals("com.m4399.gamecenter")) {
            ShareDialog.checkAndPublish(dialog, activity);
        } else {
            ShareDialog.sendToApp(dialog, packageName, activityName);
        }
    }
}
