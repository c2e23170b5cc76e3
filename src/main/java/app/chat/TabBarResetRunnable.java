/*
 * Reloads the default start tab into MainActivity, redraws the tab strip, and slides the tab
 * container back to translation 0 with a decelerating animation.
 */
package app.chat;

import android.view.animation.DecelerateInterpolator;

class TabBarResetRunnable
    implements Runnable
{

    final ChatListFragment fragment;

    TabBarResetRunnable(ChatListFragment chatListFragment)
    {
        fragment = chatListFragment;
    }

    @Override
    public void run()
    {
        MainActivity.startTab = ChatListFragment.chatDatabase.getDefaultTab();
        MainActivity.tabStrip.update();
        // A factor of 2 makes the slowdown steeper than the default of 1.
        MainActivity.tabContainer.animate().translationY(0.0F).setInterpolator(new DecelerateInterpolator(2.0F)).start();
    }
}
