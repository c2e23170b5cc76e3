/*
 * Refreshes the chat list adapter through the update task's receiver and its fragment; the update
 * task posts it to the UI thread for UPDATE_CHATLIST.
 */
package app.chat;

class ChatListRefreshRunnable
    implements Runnable
{

    final ChatListUpdateRunnable2 updateTask;

    ChatListRefreshRunnable(ChatListUpdateRunnable2 task)
    {
        updateTask = task;
    }

    @Override
    public void run()
    {
        updateTask.owner.owner.chatAdapter.refresh();
    }
}
