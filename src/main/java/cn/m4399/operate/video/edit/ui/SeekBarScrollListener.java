/*
 * Binds a scroll listener of the edit scroll view to one seek bar, which it keeps in a final
 * field.
 */
package cn.m4399.operate.video.edit.ui;

final class SeekBarScrollListener implements VideoEditHorizontalScrollView.ScrollListener {
  final VideoEditSeekBarView seekBar;

  SeekBarScrollListener(VideoEditSeekBarView seekBar) {
    this.seekBar = seekBar;
  }
}
