/*
 * Reacts to a MediaRecorder error by showing a recording-failed toast and logging a formatted
 * message with the what and extra codes; the recorder itself is not stopped here.
 */
package cn.m4399.operate.video.record.container;

import app.operate.ActivityHelper;
import app.operate.Logger;
import app.operate.ResourceUtils;
import app.res.ResourceIds;

import android.media.MediaRecorder;

final class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        ActivityHelper.showToastRes(ResourceIds.m4399_record_msg_error_recording);
        Logger.logErrorValue(
                ResourceUtils.getStringFormat(
                        ResourceIds.m4399_record_msg_cap_error_recording,
                        what,
                        extra));
    }
}
