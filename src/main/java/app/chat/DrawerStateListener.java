/*
 * Listens to the main screen's side drawer; of its four callbacks only the one for opening does
 * anything, which is to pass false to ChatHelper.setNotifPanel for its activity.
 */
package app.chat;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    final MainActivity activity;

    DrawerStateListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        ChatHelper.setNotifPanel(activity, false);

    }

    @Override
    public void onDrawerClosed(View view) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
