package app.chat;

import android.support.v4.view.ViewPager;

/**
 * Only the callback onPageSelected does anything, and it only logs. The other page callbacks are empty.
 */
class TabPageListener implements ViewPager.OnPageChangeListener {
    final EventDetailFragment owner;

    TabPageListener(EventDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        ChatHelper.noOpLog("tabbbbbbbbbb", "oneeeeeeeeeeeeeeeee=========");
    }
}
