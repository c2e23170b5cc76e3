/*
 * Page listener for GroupCreateActivity's ViewPager; only page selection has any effect.
 */
package app.chat;

import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;

class PageChangeListener6 implements ViewPager.OnPageChangeListener {
    final GroupCreateActivity activity;

    PageChangeListener6(final GroupCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        // Each page selection animates slideView back to translationY 0, decelerating with factor
        // 2, so the tab area returns to its resting position.
        activity.slideView.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f)).start();
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }
}
