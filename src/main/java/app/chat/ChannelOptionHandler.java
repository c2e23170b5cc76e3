/*
 * Maps a selected row of the channel options dialog to an action on one chat: 0 opens channel
 * info, 1 creates a home shortcut, 2 asks to delete the channel, and 3 exports or deletes the
 * chat. Positions outside 0 to 3 do nothing.
 */
package app.chat;

import android.content.Intent;

/**
 * Handles Channel dialog option selection for ChatListFragment.
 */
class ChannelOptionHandler implements IntResultCallback {

    final ChatListFragment activity;
    final ChatOverview item;

    ChannelOptionHandler(ChatListFragment activity, ChatOverview item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onSuccess(int position) {
        switch (position) {
            case 0: {
                Intent intent = new Intent(ChatListFragment.context, ChannelInfoActivity.class);
                // The channel id extra is filled from the display name, not from the contact
                // number.
                intent.putExtra("channelId", item.getDisplayName());
                ChatListFragment.context.startActivity(intent);
                break;
            }
            case 1: {
                ChatListFragment.createShortcut(item.getContactName(), item.getContactNumber(), ChatType.CHAT_CHANNEL.toString());
                break;
            }
            case 2: {
                activity.confirmDeleteChannel(item);
                break;
            }
            case 3: {
                ChatListFragment.exportOrDeleteChat(item);
                break;
            }
        }
    }
}
