/*
 * Wraps the caller's share callback and, after forwarding each result, may drop the database entry
 * for the shared static video path.
 */
package video.share;

import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.video.record.container.RecordManager;

final class PublishCallback implements ResultCallback<Void> {

    private final ResultCallback callback;
    private final VideoRecord record;
    private final boolean canceled;

    PublishCallback(ResultCallback callback, boolean canceled, VideoRecord record) {
        this.callback = callback;
        this.canceled = canceled;
        this.record = record;
    }

    @Override
    public void onResult(Result<Void> result) {
        callback.onResult(result);
        // A FAILED result leaves the record in place. On success, record is null only when
        // canceled is true, as showShareDialog builds it, so the short-circuit below never reads
        // type from null.
        if (result.isSuccess()) {
            // 成功后，若打开对话框时没有记录或记录类型为 1，删除此视频记录
            if (canceled || record.type == 1) {
                // 删除数据库记录
                RecordManager.getInstance().fileStore.deleteRecordByKey(ShareDialog.videoPath);
            }
        }
    }
}
