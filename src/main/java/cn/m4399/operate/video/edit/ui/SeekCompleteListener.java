/*
 * On every completed seek, hides the play button, starts the player and marks the fragment as
 * playing.
 */
package cn.m4399.operate.video.edit.ui;

import android.media.MediaPlayer;

/**
 * The seek completed listener.
 */
final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    final VideoEditFragment fragment;

    SeekCompleteListener(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        // Resume playback once seeking has finished.
        VideoEditFragment.hidePlayButton(fragment);
        fragment.player.start();
        // The flag is set after start so CompletionListener reacts to the end of this playback.
        fragment.playing = true;
    }
}
