/*
 * Page-change listener that slides the shared PointsActivity toolbar back to its resting vertical
 * position whenever a tab is selected; scroll callbacks do nothing.
 */
package app.chat;

import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;

class TabPageChangeListener implements ViewPager.OnPageChangeListener{

    final PointsActivity activity;

    TabPageChangeListener(PointsActivity activity) {
        this.activity = activity;
    }

    @Override public void onPageSelected(int position) {
        // Relies on the static PointsActivity.toolbar, which onCreate sets and onDestroy clears.
        PointsActivity.toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    @Override public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels) {

    }

    @Override public void onPageScrollStateChanged(int state) {

    }
}
