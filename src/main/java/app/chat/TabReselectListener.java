/*
 * Receives tab reselection events from TopUpActivity's tab strip and takes no action on them.
 */
package app.chat;

import com.astuetz.PagerSlidingTabStrip;

class TabReselectListener implements PagerSlidingTabStrip.OnTabReselectedListener {
    final TopUpActivity activity;

    TabReselectListener(TopUpActivity topUpActivity){
        activity=topUpActivity;
    }

    @Override
    public void onTabReselected(int position) {
    }
}
