/*
 * Refreshes the chat list adapter reached through the update task's receiver and fragment, and
 * does nothing when no adapter exists yet.
 */
package app.chat;

class AdapterRefreshRunnable
    implements Runnable
{

    final ChatListUpdateRunnable2 updateTask;

    AdapterRefreshRunnable(ChatListUpdateRunnable2 task)
    {
        updateTask = task;
    }

    @Override
    public void run()
    {
        if(updateTask.owner.owner.chatAdapter != null)
            updateTask.owner.owner.chatAdapter.refresh();
    }
}
