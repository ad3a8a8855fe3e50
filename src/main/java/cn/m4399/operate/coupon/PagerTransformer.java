/*
 * Implements both the ViewPager page transformer and the page change listener with empty bodies,
 * so attaching it changes no page and ignores every scroll event.
 */
package cn.m4399.operate.coupon;

import android.support.v4.view.ViewPager;
import android.view.View;

public class PagerTransformer implements ViewPager.PageTransformer,
                                         ViewPager.OnPageChangeListener {

  @Override
  public void transformPage(View page, float position) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
