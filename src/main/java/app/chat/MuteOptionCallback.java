/*
 * Handles the option picked for a chat: 0 stores the mute state opposite to the enabled flag for
 * the chat's number and jid, 1 asks to confirm removing the contact; other values do nothing.
 */
package app.chat;

final class MuteOptionCallback
    implements IntResultCallback
{

    final boolean enabled;
    final ChatOverview contact;
    final String jid;

    MuteOptionCallback(boolean flag, ChatOverview chatOverview, String s)
    {
        enabled = flag;
        contact = chatOverview;
        jid = s;
    }

    @Override
    public void onSuccess(int i)
    {
        switch(i)
        {
        default:
            break;

        case 0:
            ChatListFragment.chatDatabase.updateMuteState(!enabled, contact.getContactNumber(), jid);
            break;

        case 1:
            ChatListFragment.confirmRemoveContact(contact);
            break;
        }
    }
}
