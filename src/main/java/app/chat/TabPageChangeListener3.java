/*
 * Page-change listener that ContactLabels hands to its tab strip. Selecting a page brings the tabs
 * bar back into view, while scroll offsets and scroll-state changes are ignored.
 */
package app.chat;

import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;

class TabPageChangeListener3 implements ViewPager.OnPageChangeListener {
    final ContactLabels owner;

    TabPageChangeListener3(ContactLabels contactLabels) {
        owner = contactLabels;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Slides tabsContainer back to its resting position, easing out, whenever onPageSelected(int) is called.
     */
    public void onPageSelected(int position) {
        // This needs owner.tabsContainer to be non-null. ContactLabels sets it to null in
        // onDestroy, so a call after that would throw NullPointerException.
        owner.tabsContainer.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
    }

    public void onPageScrollStateChanged(int state) {
    }
}
