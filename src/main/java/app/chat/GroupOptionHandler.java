/*
 * Maps a selected row of the group options dialog to an action on one group chat: 0 opens the
 * group chat screen, 1 creates a home shortcut, 2 asks to delete the group, and 3 exports or
 * deletes the chat. Other positions do nothing.
 */
package app.chat;

import android.content.Intent;

/**
 * Handles Group dialog option selection for ChatListFragment.
 */
class GroupOptionHandler implements IntResultCallback {

    final ChatListFragment activity;
    final ChatOverview item;

    GroupOptionHandler(ChatListFragment activity, ChatOverview item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onSuccess(int position) {
        switch (position) {
            case 0: {
                Intent intent = new Intent(ChatListFragment.context, GroupChatActivity2.class);
                intent.putExtra("CALLING_ACTIVITY", ChatListFragment.class.toString());
                // The group id is the contact number with every "Group/" removed, so "Group/42"
                // becomes "42".
                intent.putExtra("groupId", item.getContactNumber().replace("Group/", ""));
                intent.putExtra("isFromChat", true);
                ChatListFragment.context.startActivity(intent);
                break;
            }
            case 1: {
                ChatListFragment.createShortcut(item.getContactName(), item.getContactNumber(), ChatType.CHAT_GROUP.toString());
                break;
            }
            case 2: {
                ChatListFragment.confirmDeleteGroup(item);
                break;
            }
            case 3: {
                ChatListFragment.exportOrDeleteChat(item);
                break;
            }
        }
    }
}
