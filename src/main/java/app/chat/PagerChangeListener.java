/*
 * Page-change listener for the forward pager. Only page selection acts; both scroll callbacks are
 * left empty.
 */
package app.chat;

import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;

import com.galsano.gwc.ForwardTabPager;

public class PagerChangeListener implements ViewPager.OnPageChangeListener {
  final ForwardTabPager pager;

  public PagerChangeListener(final ForwardTabPager pager) {
    this.pager = pager;
  }

  @Override
  public void onPageScrollStateChanged(final int state) {
  }

  @Override
  public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
  }

  /**
   * Whenever onPageSelected is called, rootLayout's vertical offset is animated back to 0, easing out.
   */
  @Override
  public void onPageSelected(final int position) {
    // A factor of 2 makes the slowdown steeper than the default factor of 1. Any vertical offset
    // rootLayout holds when the page changes is undone, so the layout ends fully in place.
    this.pager.rootLayout.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
  }
}
