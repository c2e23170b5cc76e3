package app.chat;

/**
 * Refreshes the chat adapter, which must already exist when this runs.
 */
class ChatListRefreshRunnable
    implements Runnable
{

    final ChatListUpdateRunnable updateTask;

    ChatListRefreshRunnable(ChatListUpdateRunnable task)
    {
        updateTask = task;
    }

    @Override
    public void run()
    {
        updateTask.owner.owner.chatAdapter.refresh();
    }
}
