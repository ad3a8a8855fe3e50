/*
 * Receives the loaded share config and decides whether the dialog's video may go to the game box.
 * A failed load does nothing. A missing record loops back through the delayed share path, and a
 * video shorter than the configured minimum is refused.
 */
package video.share;

import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ActivityHelper;
import cn.m4399.operate.video.record.container.RecordManager;
import demo.storage.ScreenshotConfigLoader;

import android.app.Activity;

final class ShareCheckCallback implements ResultCallback<ScreenshotConfigLoader.ScreenshotConfig> {

    private final ShareDialog dialog;
    private final Activity activity;

    ShareCheckCallback(ShareDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onResult(Result<ScreenshotConfigLoader.ScreenshotConfig> result) {
        if (result.isSuccess()) {
            // record 可能为 null，要从 dialog 取
            if (dialog.record == null) {
                // 没有记录，重新走延迟分享流程
                ShareDialog.shareToApp(activity, dialog,
                        "com.m4399.gamecenter", "");
            } else {
                // 不符合最小要求时长，给出提示，已请求生成过的记录一并删除
                if (Math.round(dialog.record.getDuration() / 1000f) < result.getData().shareTime) {
                    // Both sides are whole seconds: 14,600 ms is 14.6, rounded to 15, which meets
                    // a shareTime of 15, while 14,400 ms rounds to 14 and lands here.
                    ActivityHelper.showToastText(result.getData().shareTips);
                    if (dialog.loadRequested) {
                        RecordManager.getInstance().fileStore.deleteRecord(dialog.record, false);
                    }
                } else {
                    ShareDialog.publishVideo(dialog, activity, Math.round(dialog.record.getDuration() / 1000f));
                }
            }
        }
    }
}
