/*
 * Adapts task-runner callbacks to a ClipListener that may be null, turning either a finished
 * ffmpeg result or an error into exactly one onFinish call. A successful run also hands its
 * duration to the SpeedRecord before the listener hears of it.
 */
package clip;

import app.operate.Logger;
import media.task.FfmpegResult;
import media.task.TaskCallback;

final class ClipProgressForwarder implements TaskCallback {
    final ClipListener listener;
    final VideoClipper.SpeedRecord tracker;

    ClipProgressForwarder(ClipListener listener, VideoClipper.SpeedRecord speedLabel) {
        this.listener = listener;
        this.tracker = speedLabel;
    }

    @Override
    public void onStart() {
        if (listener != null) listener.onStart();
    }

    @Override
    public void onProgress(float percent) {
        if (listener != null) listener.onProgress(percent);
    }

    @Override
    public void onSuccess(Object o) {
        FfmpegResult result = (FfmpegResult) o;
        // Only a zero exit code counts as success, so failed runs never change the stored speed.
        final boolean succeed = result.exitCode == 0;
        if (succeed) {
            tracker.recordSpeed(result.duration);
        }

        if (listener != null) listener.onFinish(succeed);
    }

    @Override
    public void onError(Throwable e) {
        Logger.logErrorValue(e);
        if (listener != null) {
            e.getMessage();
            listener.onFinish(false);
        }
    }
}
