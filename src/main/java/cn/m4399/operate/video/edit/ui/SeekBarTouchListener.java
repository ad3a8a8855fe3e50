/*
 * Turns drags on the seek bar into slider resizes and, when the finger lifts, reports the span
 * between the end and current offsets, keeping the parent scroll view from taking over the
 * gesture.
 */
package cn.m4399.operate.video.edit.ui;

import android.view.MotionEvent;
import android.view.View;

final class SeekBarTouchListener extends VideoEditSeekBarView.DragTouchListener {
  final VideoEditSeekBarView seekBar;

  SeekBarTouchListener(VideoEditSeekBarView seekBar) {
    this.seekBar = seekBar;
  }

  @Override
  protected final void onDrag(float x) {
    // Zero movement is not passed on; the int cast truncates fractional deltas toward zero, so a
    // delta of 0.7 resizes by 0.
    if (x != 0) {
      seekBar.resizeSlider((int) x);
    }
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    VideoEditSeekBarView s = seekBar;
    // Asked on every event, so the scroll view does not take over the drag.
    s.scrollView.requestDisallowInterceptTouchEvent(true);
    if (event.getAction() == MotionEvent.ACTION_UP) {

      // Posted, so the report runs after this event and the base drag handling below have
      // finished.
      seekBar.post(new Runnable() {
        @Override
        public void run() {
          VideoEditSeekBarView.onUserScroll(
              seekBar,
              seekBar.getEndOffsetPx() - seekBar.getCurrentOffsetPx());
        }
      });
    }
    super.onTouch(v, event);
    // Every event is consumed.
    return true;
  }
}
