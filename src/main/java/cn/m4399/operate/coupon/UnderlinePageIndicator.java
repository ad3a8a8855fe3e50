/*
 * Draws one rounded bar under a ViewPager, one page-width wide, that slides as the pages scroll.
 * setViewPager registers the view as the pager's change listener. onPageScrolled stores the page
 * and fractional offset and invalidates. onDraw turns those two values into the bar's left edge.
 */
package cn.m4399.operate.coupon;

import app.res.ColorRes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import app.operate.ResourceUtils;

/**
 * Draw a line for page indicator.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
  /**
   * Written only by onPageScrolled and read by onDraw; together with positionOffset it gives a
   * continuous page position such as 1.5.
   */
  private int currentPage;
  private float positionOffset;
  private ViewPager pager;
  private final Paint paint;

  public UnderlinePageIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    if (isInEditMode()) {
      return;
    }
    // In the layout editor the color lookup is skipped, so the paint keeps its default color
    // there.
    paint.setColor(getResources().getColor(ColorRes.m4399_ope_color_ffa92d));
  }

  /**
   * setOnPageChangeListener holds a single listener per pager, so attaching replaces any listener
   * set that way; listeners added with addOnPageChangeListener are kept.
   */
  public final void setViewPager(ViewPager view) {
    if (pager == view) {
      return;
    }
    if (pager != null) {
      pager.setOnPageChangeListener(null);
    }
    if (view.getAdapter() == null) {
      return;
    }
    pager = view;
    pager.setOnPageChangeListener(this);
    invalidate();
  }

  @Override
  @SuppressLint("DrawAllocation")
  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (pager == null || pager.getAdapter() == null) {
      return;
    }

    final int count = pager.getAdapter().getCount();
    if (count == 0) {
      return;
    }
    // When the adapter has shrunk below the stored page, the pager is moved to the last page and a
    // redraw is requested instead of drawing an out-of-range bar.
    if (currentPage >= count) {
      if (pager == null) {
        return;
      }
      pager.setCurrentItem(count - 1);
      currentPage = count - 1;
      invalidate();
      return;
    }
    final int paddingLeft = getPaddingLeft();
    // For example, width 300 with no padding and count 3 gives pageWidth 100; currentPage 1 with
    // offset 0.5 gives left 150, so the bar spans 150 to 250.
    final float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (1F * count);
    final float left = paddingLeft + pageWidth * (currentPage + positionOffset);
    final float top = getPaddingTop();
    // The bottom is a fixed 3dp measured from the view's top edge, not added to the top padding.
    final float bottom = ResourceUtils.dpToPx(3.0F);
    final RectF mLastPosition = new RectF(left, top, left + pageWidth, bottom);

    canvas.drawRoundRect(mLastPosition, ResourceUtils.dpToPx(2.0F), ResourceUtils.dpToPx(2.0F), paint);
  }

  @Override
  public final void onPageSelected(int position) {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // The position is the left page of the scroll and the offset is the fraction toward the next
    // page, so the bar moves smoothly between pages.
    currentPage = position;
    this.positionOffset = positionOffset;
    invalidate();
  }

  @Override
  public final void onPageScrollStateChanged(int state) {

  }
}
