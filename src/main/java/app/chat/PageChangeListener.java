/*
 * Follows the attachment pager: each newly selected tab index is stored in
 * AttachmentActivity.currentPage for its options menu, and the header slides back into place. The
 * scroll callbacks do nothing.
 */
package app.chat;

import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final AttachmentActivity activity;

    PageChangeListener(AttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;

        // translationY 0 returns the header to its laid-out position, easing out with a decelerate
        // factor of 2.
        activity.headerLayout.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }
}
