/*
 * Stores the player's new video width and height on the fragment, then calls the fragment's
 * adjustVideoSize; the fields are set before that call.
 */
package cn.m4399.operate.video.edit.ui;

import android.media.MediaPlayer;

/**
 * Video size changed listener.
 */
final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    final VideoEditFragment fragment;

    VideoSizeListener(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        fragment.videoWidth = width;
        fragment.videoHeight = height;
        VideoEditFragment.adjustVideoSize(fragment);
    }
}
