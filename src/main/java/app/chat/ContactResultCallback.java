/*
 * Passes the result of an asynchronous step to ChatListFragment.startExportTask for one chat: true
 * on success, false on failure.
 */
package app.chat;

final class ContactResultCallback
    implements ResultCallback
{

    final ChatOverview contact;

    ContactResultCallback(ChatOverview chatOverview)
    {
        contact = chatOverview;
    }

    @Override
    public void onFailure()
    {
        ChatListFragment.startExportTask(false, contact);
    }

    @Override
    public void onSuccess()
    {
        ChatListFragment.startExportTask(true, contact);
    }
}
