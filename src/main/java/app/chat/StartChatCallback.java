/*
 * On success, stores the chat's display name as the around-me location when its status is
 * AROUNDME, ignoring case, then starts the send task with display name, chat name and profile
 * picture; failure is ignored.
 */
package app.chat;

final class StartChatCallback
    implements ResultCallback
{

    final ChatOverview contact;

    StartChatCallback(ChatOverview chatOverview)
    {
        contact = chatOverview;
    }

    @Override
    public void onFailure()
    {
    }

    @Override
    public void onSuccess()
    {
        if(contact.getContactStatus().equalsIgnoreCase(ContactStatus.AROUNDME.toString()))
            MainApplication.getDatabase(ChatListFragment.context).setAroundMeLocation(contact.getDisplayName());
        ChatListFragment.startSendTask(contact.getDisplayName(), contact.getChatName(), contact.getProfilePic());
    }
}
