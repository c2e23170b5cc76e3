/*
 * Handles a long press on a chat list row. It first records the selected chat id from preferences
 * on the adapter, then opens the row's chat through a new ChatListFragment when the entry is not
 * null.
 */
package app.chat;

import android.view.View;

class ChatItemLongClickListener implements View.OnLongClickListener {

    final int position;
    final ChatListAdapter owner;

    ChatItemLongClickListener(ChatListAdapter chatListAdapter, int i) {
        owner = chatListAdapter;
        position = i;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.currentUserId = AppUtils.getSelectedChatId(ChatListAdapter.context);
        if (owner.items.get(position) != null) {
            (new ChatListFragment()).openChat(owner.items.get(position));

        }
        return true;
    }
}
