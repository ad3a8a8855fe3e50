/*
 * When playback ends while the fragment is playing, stops progress updates, scrolls the seek bar
 * cursor to the selection end, shows the play button and clears the playing flag.
 */
package cn.m4399.operate.video.edit.ui;

import android.media.MediaPlayer;

/**
 * The playback completed listener.
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoEditFragment fragment;

    CompletionListener(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Only react while playing.
        if (fragment.playing) {
            VideoEditFragment.stopProgressUpdates(fragment);
            fragment.seekBar.scrollToTime(fragment.seekBar.getEndTime());
            VideoEditFragment.showPlayButton(fragment);
            fragment.playing = false;
        }
    }
}
