/*
 * Keeps the seek bar's cursor within the clip range while the strip of frames is scrolled. After
 * each scroll it works out where the cursor would end up and scrolls back if that lies outside the
 * start and end offsets; a scroll that stays in range is reported to the seek bar as a slider
 * release. suppressNextScroll skips this check for exactly one scroll change.
 */
package cn.m4399.operate.video.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class VideoEditHorizontalScrollView extends HorizontalScrollView {

    private ScrollListener scrollListener;
    /**
     * One-shot flag, cleared by the next onScrollChanged.
     */
    private boolean suppressScroll = false;

    public VideoEditHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void suppressNextScroll() {
        suppressScroll = true;
    }

    public final void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (suppressScroll) {
            suppressScroll = false;
            return;
        }
        if (scrollListener != null) {
            // The listener must be a SeekBarScrollListener, since its seekBar supplies the pixel
            // offsets.
            VideoEditSeekBarView seekBar = ((SeekBarScrollListener) scrollListener).seekBar;
            int cursor = seekBar.getCurrentOffsetPx();
            int minCursor = seekBar.getStartOffsetPx();
            int maxCursor = seekBar.getEndOffsetPx();
            // Keep the cursor inside its bounds by scrolling back.
            int target = l - oldl + cursor;
            int offset = 0;
            if (target < minCursor) {
                offset = minCursor - cursor;
            } else if (target > maxCursor) {
                offset = maxCursor - cursor;
            }
            if (offset != 0) {
                int scrollX = l + offset;
                seekBar.scrollView.smoothScrollTo(scrollX, t);
                seekBar.scrollView.smoothScrollTo(scrollX, t);
            } else {
                // The cursor stays in range, so the seek bar is told the slider was released.
                VideoEditSeekBarView.onSliderReleased(seekBar);
            }
        }
    }

    public interface ScrollListener {
    }
}
