/*
 * A scrollable timeline holding a thumbnail strip, a cursor button and a selection frame (slider)
 * bounded by start and end handles. Times come from pixel offsets measured against the strip:
 * pixelToTime maps an offset to the start offset plus its proportional share of the duration.
 * setTotalDuration resets the selection, sizes the timeline and flags a relayout. The next
 * onLayout then stretches the selection over the full range, scrolls to the start and starts
 * thumbnail loading once widths are known. User scrolls and slider releases refresh the time text
 * and have the fragment pause and seek to the cursor time.
 */
package cn.m4399.operate.video.edit.ui;

import app.res.IdRes;
import app.res.LayoutIds;
import ui.progress.LayoutHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * The seek bar view.
 */
public class VideoEditSeekBarView extends LinearLayout {

    /**
     * Package-visible because SliderDragListener stops this view from intercepting slider drags.
     */
    VideoEditHorizontalScrollView scrollView;

    private FrameLayout contentLayout;
    private RelativeLayout timelineLayout;
    private TextView timelineText;
    private VideoEditSeekBarSnapshotView carousel;
    private View slider;
    private FrameLayout startSlider;
    private FrameLayout endSlider;
    private Button currentCursor;

    private SeekBarListener listener;
    private int startOffsetMs;
    private int durationMs;
    private int minClipMs;
    /**
     * Set by setTotalDuration and consumed by the next onLayout, once the new widths are known.
     */
    private boolean needsRelayout = false;

    public VideoEditSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Build layout for this control.
        LayoutInflater.from(getContext()).inflate(LayoutIds.m4399_ope_video_edit_view, this, true);

        this.scrollView = (VideoEditHorizontalScrollView) findViewById(IdRes.m4399_ope_id_hsv_layout);
        this.contentLayout = (FrameLayout) findViewById(IdRes.m4399_ope_id_fl_layout);
        this.timelineLayout = (RelativeLayout) findViewById(IdRes.m4333_ope_id_rl_layout);
        this.timelineText = (TextView) findViewById(IdRes.m4399_ope_id_tv_time_text);
        this.carousel = (VideoEditSeekBarSnapshotView) findViewById(IdRes.m4399_ope_id_sbsv_snapshot);
        this.slider = findViewById(IdRes.m4399_ope_id_v_slider);
        this.startSlider = (FrameLayout) findViewById(IdRes.m4399_ope_id_fl_slider_start);
        this.endSlider = (FrameLayout) findViewById(IdRes.m4399_ope_id_fl_slider_end);
        this.currentCursor = (Button) findViewById(IdRes.m4399_ope_id_btn_slider_current);

        // Handle dragging event.
        this.startSlider.setOnTouchListener(new SliderDragListener(this));
        this.endSlider.setOnTouchListener(new SeekBarTouchListener(this));
        // Change the timeline as the scrolling.
        this.scrollView.setScrollListener(new SeekBarScrollListener(this));
    }

    /**
     * Scrolls the timeline by dx, refreshes the text and moves the video preview to the new cursor
     * time.
     */
    static void onUserScroll(VideoEditSeekBarView seekBar, int dx) {
        seekBar.scrollView.suppressNextScroll();
        seekBar.scrollView.scrollBy(dx, 0);
        // Update timeline & video preview
        final int cursorTime = seekBar.getCurrentTime();
        seekBar.updateTimeText();
        if (seekBar.listener != null) {
            // The listener must be a FragmentSeekListener; any other SeekBarListener fails this
            // cast.
            VideoEditFragment.FragmentSeekListener fragmentSeekListener = (VideoEditFragment.FragmentSeekListener) seekBar.listener;
            VideoEditFragment.pausePlayback(fragmentSeekListener.fragment);
            VideoEditFragment.animateSeekTo(fragmentSeekListener.fragment, cursorTime);
        }
    }

    /**
     * Does the same as onUserScroll for the current cursor position, but without scrolling.
     */
    static void onSliderReleased(VideoEditSeekBarView seekBar) {
        final int currentTime = seekBar.getCurrentTime();
        // Update timeline
        seekBar.updateTimeText();
        // Seek
        if (seekBar.listener != null) {
            VideoEditFragment.FragmentSeekListener fragmentSeekListener = (VideoEditFragment.FragmentSeekListener) seekBar.listener;
            VideoEditFragment.pausePlayback(fragmentSeekListener.fragment);
            // Preview the current frame after seeking.
            VideoEditFragment.animateSeekTo(fragmentSeekListener.fragment, currentTime);
        }
    }

    private int pixelToTime(int pixels) {
        // A 1000 px strip showing 60000 ms maps 250 px to 15000 ms after the start offset.
        return startOffsetMs + (int) ((pixels / (float) carousel.getWidth()) * durationMs);
    }

    private static String formatTime(int timeInMilliseconds) {
        // Rounds to the nearest second; 65000 ms gives 01:05, and 3725000 ms gives 1:02:05.
        int seconds = Math.round(timeInMilliseconds / 1000F);
        int hours = seconds / 60 / 60;
        int minutes = seconds / 60 % 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Uses screen locations of both views, so the result includes the current scroll.
     */
    final int getCurrentOffsetPx() {
        int[] carouselPosition = new int[2];
        carousel.getLocationOnScreen(carouselPosition);
        int[] cursorPosition = new int[2];
        currentCursor.getLocationOnScreen(cursorPosition);
        return cursorPosition[0] - carouselPosition[0];
    }

    final int getEndOffsetPx() {
        RelativeLayout.LayoutParams sliderParams = (RelativeLayout.LayoutParams) slider.getLayoutParams();
        RelativeLayout.LayoutParams seekBarParams = (RelativeLayout.LayoutParams) carousel.getLayoutParams();
        // The selection ends at the slider's right edge minus the end handle, measured from the
        // strip's left margin.
        return sliderParams.leftMargin + slider.getWidth() - endSlider.getWidth() - seekBarParams.leftMargin;
    }

    final int getStartOffsetPx() {
        RelativeLayout.LayoutParams sliderParams = (RelativeLayout.LayoutParams) slider.getLayoutParams();
        RelativeLayout.LayoutParams seekBarParams = (RelativeLayout.LayoutParams) carousel.getLayoutParams();
        // The selection starts at the inner edge of the start handle, measured from the strip's
        // left margin.
        return sliderParams.leftMargin + startSlider.getWidth() - seekBarParams.leftMargin;
    }

    /**
     * Positive offsets widen and negative ones narrow the selection, within clampWidth's limits.
     */
    final void resizeSlider(int endOffset) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slider.getLayoutParams();
        int newWidth = slider.getWidth() + endOffset;
        params.width = clampWidth(newWidth);
        slider.setLayoutParams(params);
        updateTimeText();
    }

    /**
     * Moves the left edge by startOffset while the right edge stays put. With width 400, left
     * margin 100 and an offset of 50, the margin becomes 150 and the width 350, so the right edge
     * stays at 500.
     */
    final void moveSlider(int startOffset) {
        int oldWidth = slider.getWidth();
        RelativeLayout.LayoutParams sliderParams = (RelativeLayout.LayoutParams) slider.getLayoutParams();
        sliderParams.width = clampWidth(oldWidth - startOffset);
        int sliderStartMargin = sliderParams.leftMargin;
        // The min left offset.
        int playbackStartMargin = ((RelativeLayout.LayoutParams) carousel.getLayoutParams()).leftMargin - startSlider.getWidth();
        int newStartMargin = Math.max(sliderStartMargin + oldWidth - sliderParams.width, playbackStartMargin);
        // The width is recomputed from the final margin, so the right edge stays fixed even when
        // the left edge hit its limit.
        sliderParams.width = oldWidth + sliderParams.leftMargin - newStartMargin;
        // Resizes the seek bar, or moves the left slider.
        sliderParams.leftMargin = newStartMargin;
        // On API 17 and up the start margin is set as well, so it matches the left margin.
        if (Build.VERSION.SDK_INT >= 17) {
            sliderParams.setMarginStart(newStartMargin);
        }
        slider.setLayoutParams(sliderParams);
        updateTimeText();
    }

    /**
     * Clamp the width of the entire playback range to keep at least {@code minClipMs}.
     */
    private int clampWidth(int newWidth) {
        int minSize = startSlider.getWidth() + endSlider.getWidth();
        int maxSize = carousel.getWidth() + minSize;
        // The minimum is both handles plus the pixel share of minClipMs, and the maximum is the
        // strip plus both handles. With 20 px handles, a 1000 px strip, 1000 ms minimum and 60000
        // ms duration, the width stays between 56 and 1040.
        return Math.min(Math.max(newWidth, minSize + (int) ((float) minClipMs / (float) (durationMs) * carousel.getWidth())), maxSize);
    }

    @SuppressLint("SetTextI18n")
    private void updateTimeText() {
        int startTime = getStartTime();
        int endTime = getEndTime();
        int totalTime = (endTime - startTime);
        // The current time is shown relative to the selection start and clamped to 0 through the
        // selection length.
        int currentTime = Math.min(Math.max(getCurrentTime() - startTime, 0), totalTime);
        timelineText.setText(formatTime(currentTime) + "/" + formatTime(totalTime));
    }

    public final int getCurrentTime() {
        // Get the offset of the current cursor.
        return pixelToTime(getCurrentOffsetPx());
    }

    public final int getEndTime() {
        return pixelToTime(getEndOffsetPx());
    }

    public final int getStartTime() {
        return pixelToTime(getStartOffsetPx());
    }

    /**
     * Scrolls the timeline so that the cursor points at the specified time.
     *
     * @param timeInMilliseconds The specified time.
     */
    public final void scrollToTime(int timeInMilliseconds) {
        // Times outside the timeline are ignored and nothing scrolls.
        if (timeInMilliseconds < startOffsetMs || timeInMilliseconds > startOffsetMs + durationMs) {
            return;
        }

        int elapsedTime = timeInMilliseconds - startOffsetMs;
        // 30000 ms of 60000 on a 1000 px strip targets 500 px; with the cursor at 200 px the view
        // scrolls by 300.
        int elapsedTimeInPx = (int) ((elapsedTime / (float) (durationMs)) * carousel.getWidth());
        int scrollByX = elapsedTimeInPx - getCurrentOffsetPx();
        scrollView.suppressNextScroll();
        scrollView.scrollBy(scrollByX, 0);

        getCurrentTime();
        updateTimeText();
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Pad the content by half of this view's width on both sides.
        int padding = (r - l) / 2;
        contentLayout.setPadding(padding, 0, padding, 0);

        // Padding is set before super.onLayout so the children are placed with it.
        super.onLayout(changed, l, t, r, b);

        if (needsRelayout) {
            // Moves the slider to the specified start position.
            int resetStart = (int) ((startOffsetMs - this.startOffsetMs) / (float) (this.durationMs) * carousel.getWidth()) - getStartOffsetPx();
            if (startOffsetMs <= getEndTime()) {
                // Moves the slider to fit the specific range.
                moveSlider(resetStart);
            }
            // Resize the slider to fit the specific range.
            int endOffsetMs = startOffsetMs + this.durationMs;
            if (endOffsetMs >= getStartTime() && endOffsetMs <= startOffsetMs + this.durationMs) {
                // This reduces to the strip width minus the current end offset, which extends the
                // selection end to the strip's right end.
                int resetEnd = ((int) ((endOffsetMs - startOffsetMs) / (float) (this.durationMs) * carousel.getWidth())) - getEndOffsetPx();
                resizeSlider(resetEnd);
            }
            // Reset the scrollView X position.
            scrollToTime(startOffsetMs);
            // Starts loading frames after `contentLayout.padding` has been determined in onLayout().
            carousel.startLoading();
            // Reset the text of time
            updateTimeText();
            // Cleared so later layouts only refresh the text.
            needsRelayout = false;
        } else {
            updateTimeText();
        }
    }

    public final boolean hasEndChanged() {
        // Compares the selection end with the end of the full range.
        return getEndTime() != (startOffsetMs + durationMs);
    }

    public final boolean hasStartChanged() {
        return getStartTime() != startOffsetMs;
    }

    public final void setListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public final void setVideoPath(String clipPath) {
        carousel.setVideoPath(clipPath);
    }

    /**
     * @param durationMs The milliseconds
     */
    public final void setTotalDuration(int durationMs) {
        // A selection is never shorter than one second.
        minClipMs = 1000;

        // With the start already at zero and the same duration, the selection, timeline and
        // thumbnails are left untouched.
        boolean changed = startOffsetMs != 0 || durationMs != this.durationMs;
        if (!changed) {
            return;
        }

        // Reset the start position and the slider.
        startOffsetMs = 0;
        this.durationMs = durationMs;
        RelativeLayout.LayoutParams sliderParams = (RelativeLayout.LayoutParams) slider.getLayoutParams();
        sliderParams.leftMargin = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            LayoutHelper.resetStartMargin(sliderParams);
        }
        // clampWidth(0) gives the minimum width; the relayout flagged below then widens the
        // selection to the full range.
        sliderParams.width = clampWidth(0);
        slider.setLayoutParams(sliderParams);

        FrameLayout.LayoutParams timelineParams = (FrameLayout.LayoutParams) timelineLayout.getLayoutParams();
        final int barWidth = startSlider.getWidth();
        final int barEndWidth = endSlider.getWidth();
        // The timeline grows with the duration, up to ten times the visible width.
        float scale = Math.min(Math.max(1F, durationMs / 10000F), 10F);
        float ticksNumber = Math.max(durationMs / scale, 10000F);
        // The width of the scrolling view.
        int contentWidth = scrollView.getWidth();
        // The timeline is the handles plus duration/ticksNumber times the inner scroll width. With
        // a 1040 px scroll view and 40 px of handles, 60 s gives 40 + 6 * 1000 = 6040 px, and 5 s
        // gives 40 + 0.5 * 1000 = 540 px.
        timelineParams.width = barWidth + barEndWidth + (int) (((durationMs / ticksNumber) * (contentWidth - barWidth - barEndWidth)));
        timelineLayout.setLayoutParams(timelineParams);

        // Positioning waits for onLayout, because the new layout params apply only after a layout
        // pass.
        needsRelayout = true;

        carousel.setDuration(durationMs);
    }

    /**
     * An empty marker interface; onUserScroll and onSliderReleased cast it to
     * FragmentSeekListener.
     */
    public interface SeekBarListener {

    }

    /**
     * A simple touch helper for dragging slider.
     */
    abstract static class DragTouchListener implements OnTouchListener {

        /**
         * Raw screen coordinates are used so the offsets don't shift as the dragged handle itself
         * moves.
         */
        private float lastX, lastY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final float currentX = event.getRawX();
            final float currentY = event.getRawY();
            float offsetX, offsetY;
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    offsetX = currentX - lastX;
                    offsetY = currentY - lastY;
                    if (offsetX != 0 || offsetY != 0) {
                        // Only the horizontal offset is passed on; a purely vertical move calls
                        // onDrag with 0.
                        onDrag(offsetX);
                    }
                    // Fall through to remember the position.
                case MotionEvent.ACTION_DOWN:
                    // Rec the start position.
                    lastX = currentX;
                    lastY = currentY;
                // UP and CANCEL keep the last position; the next DOWN overwrites it.
                default:
                    break;
            }
            return true;
        }

        protected abstract void onDrag(float dx);
    }
}
