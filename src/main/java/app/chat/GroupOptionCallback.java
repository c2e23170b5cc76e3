/*
 * Acts on the option chosen for a group chat row: 0 opens the group chat screen, 1 creates a
 * home-screen shortcut, 2 hands the chat to exportOrDeleteChat; other values do nothing.
 */
package app.chat;

import android.content.Intent;

class GroupOptionCallback
    implements IntResultCallback
{

    final ChatOverview contact;
    final ChatListFragment fragment;

    GroupOptionCallback(ChatListFragment chatListFragment, ChatOverview chatOverview)
    {
        fragment = chatListFragment;
        contact = chatOverview;
    }

    @Override
    public void onSuccess(int i)
    {
        switch(i)
        {
        case 0:
            Intent intent = new Intent(ChatListFragment.context, GroupChatActivity2.class);
            intent.putExtra("CALLING_ACTIVITY", ChatListFragment.class.toString());
            // The group id is the contact number with every "Group/" removed, e.g. "Group/17"
            // becomes "17".
            intent.putExtra("groupId", contact.getContactNumber().replace("Group/", ""));
            intent.putExtra("isFromChat", true);
            ChatListFragment.context.startActivity(intent);
            break;

        case 1:
            // The shortcut is tagged with the group chat type so it reopens as a group.
            ChatListFragment.createShortcut(contact.getContactName(), contact.getContactNumber(), ChatType.CHAT_GROUP.toString());
            break;

        case 2:
            ChatListFragment.exportOrDeleteChat(contact);
            break;

        default:
            break;
        }
    }
}
