/*
 * After a clip finishes, a success shares the fragment's output file and schedules the controls to
 * show again, while a failure only releases the action lock so another action can start.
 */
package cn.m4399.operate.video.edit.ui;

import app.operate.Result;
import app.operate.ResultCallback;

/**
 * Callback when clipping the video finished.
 */
final class ClipResultCallback implements ResultCallback<Void> {

    final VideoEditFragment fragment;

    ClipResultCallback(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Result<Void> result) {
        if (result.isSuccess()) {
            VideoEditFragment.shareVideo(fragment, fragment.outputPath);
            VideoEditFragment.scheduleShowControls(fragment);
        } else {
            // Reset busy status.
            VideoEditFragment.releaseActionLock(fragment);
        }
    }
}
