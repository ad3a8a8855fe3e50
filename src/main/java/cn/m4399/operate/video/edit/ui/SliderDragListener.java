/*
 * Touch handler for the start slider. It stops the parent scroll view from taking the gesture and
 * turns each horizontal drag delta into a moveSlider call. On finger release it posts a task that
 * scrolls the timeline by the gap between the selection start and the cursor; onUserScroll then
 * pauses and seeks the video there.
 */
package cn.m4399.operate.video.edit.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * The slider drag listener.
 */
final class SliderDragListener extends VideoEditSeekBarView.DragTouchListener {

    final VideoEditSeekBarView seekBarView;

    SliderDragListener(VideoEditSeekBarView seekBarView) {
        this.seekBarView = seekBarView;
    }

    @Override
    protected final void onDrag(float dx) {
        // A vertical-only move arrives with dx 0 and is skipped.
        if (dx != 0) {
            seekBarView.moveSlider((int) dx);
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        final VideoEditSeekBarView seekBarView = this.seekBarView;
        // Don't allow the scroll view from moving
        seekBarView.scrollView.requestDisallowInterceptTouchEvent(true);

        // On release, move the cursor to the start of the selection.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Deferred to a later turn of the UI thread's message queue instead of running inside
            // touch handling.
            seekBarView.post(new Runnable() {
                @Override
                public final void run() {
                    final VideoEditSeekBarView seekBarView = SliderDragListener.this.seekBarView;
                    // The scroll delta is start offset minus cursor offset; a start at 120 px and
                    // a cursor at 300 px scroll by -180.
                    VideoEditSeekBarView.onUserScroll(seekBarView, seekBarView.getStartOffsetPx() -
                            seekBarView.getCurrentOffsetPx());
                }
            });
        }
        // The base class records positions and calls onDrag; returning true consumes every event.
        super.onTouch(view, event);
        return true;
    }
}
