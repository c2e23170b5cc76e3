/*
 * Reacts to tab changes from the main pager strip: the scroll callbacks are empty, and selecting a
 * page resets the shared tabContainer's vertical translation with a decelerating animation.
 */
package app.chat;

import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    MainPageChangeListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // Slides the tab container back into view when a page is selected
    @Override
    public void onPageSelected(int position) {
        // A factor of 2 eases out more sharply than the default of 1; tabContainer must already be
        // set by onCreate.
        MainActivity.tabContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
