/*
 * Refreshes the chat adapter after an item changes. If the item sits at the head of the list, only
 * row 0 is redrawn; otherwise the whole list is redrawn, including when the item is absent and
 * indexOf returns -1. Nothing happens when there is no adapter.
 */
package app.chat;

import java.util.List;

/**
 * Runnable to refresh a row or the entire list depending on the item position.
 */
class ListPositionRunnable implements Runnable {

    final ChatListFragment activity;
    final List list;
    final ChatOverview item;

    ListPositionRunnable(ChatListFragment activity, List list, ChatOverview item) {
        this.activity = activity;
        this.list = list;
        this.item = item;
    }

    @Override
    public void run() {
        if (list.indexOf(item) == 0) {
            if (activity.chatAdapter != null) {
                activity.chatAdapter.notifyItemChanged(0);
            }
        } else {
            if (activity.chatAdapter != null) {
                activity.chatAdapter.notifyDataSetChanged();
            }
        }
    }
}
