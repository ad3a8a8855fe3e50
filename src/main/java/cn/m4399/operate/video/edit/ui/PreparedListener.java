package cn.m4399.operate.video.edit.ui;

import android.graphics.Color;
import android.media.MediaPlayer;

/**
 * The prepared event listener of player.
 */
final class PreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoEditFragment fragment;

    PreparedListener(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // Make surface background transparent.
        fragment.surfaceView.setBackgroundColor(Color.alpha(0));
        // Set total duration, and update timeline.
        fragment.seekBar.setTotalDuration(fragment.player.getDuration());
        // Seek to the saved position.
        VideoEditFragment.animateSeekTo(fragment, fragment.savedPosition);
    }
}
