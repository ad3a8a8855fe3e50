package cn.m4399.operate.video.edit.ui;

import app.operate.Logger;

import android.media.MediaPlayer;

/**
 * The player error listener.
 */
final class ErrorListener implements MediaPlayer.OnErrorListener {

    final VideoEditFragment fragment;

    ErrorListener(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // The video load error happened.
        if (Logger.isDebugEnabled()) {
            // Logged only in debug builds.
            Logger.logErrorArgs("video error: what %d, extra %d", what, extra);
        }
        // The error is shown whether or not logging is on.
        VideoEditFragment.showLoadError(fragment);
        // True if the method handled the error, false if it didn't. Returning
        // false, or not having an OnErrorListener at all, will cause the
        // OnCompletionListener to be called.
        return true;
    }
}
