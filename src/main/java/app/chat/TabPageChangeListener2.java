/*
 * Page-change listener for the recipient pager: each page selection animates the host's footerView
 * back to its resting vertical position, easing out with a decelerate factor of 2, so the footer
 * is fully in view on every tab.
 */
package app.chat;

import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;

class TabPageChangeListener2 implements ViewPager.OnPageChangeListener{

    final BroadcastData host;
    TabPageChangeListener2(BroadcastData host) {
        this.host = host;
    }
    @Override
    public void onPageScrollStateChanged(int state) {}
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override
    public void onPageSelected(int position) {
        host.footerView.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }
}
