/*
 * Slides the tab container and back button out of view when scrolling hides them, and back into
 * place when scrolling shows them. It does nothing while the chat list holds fewer than 8 chats.
 */
package app.chat;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Scroll listener that animates the tab container and back button
 * based on scroll direction (up or down), once the list holds at least 8 chats.
 */
class ScrollAnimationListener extends ScrollListener {

    final ChatListFragment activity;

    ScrollAnimationListener(ChatListFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onShow() {
        // chatList must be non-null here, because its size is read without a check.
        if (ChatListFragment.chatList.size() < 8) {
            return;
        }
        MainActivity.tabContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
        activity.backButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    @Override
    public void onHide() {
        if (ChatListFragment.chatList.size() < 8) {
            return;
        }
        MainActivity.tabContainer.animate().translationY(-activity.topPadding).setInterpolator(new AccelerateInterpolator(2)).start();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.backButton.getLayoutParams();
        int margin = layoutParams.bottomMargin;
        // The back button moves down by its bottom margin plus its own height, so with a 16 px
        // margin and a 56 px height it shifts 72 px, enough to clear its margin.
        activity.backButton.animate().translationY(margin + activity.backButton.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
    }
}
