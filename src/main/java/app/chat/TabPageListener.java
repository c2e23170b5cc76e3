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
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        ChatHelper.noOpLog("tabbbbbbbbbb", "oneeeeeeeeeeeeeeeee=========");
    }
}
