/*
 * Reloads the fragment's invites through loadInvites whenever a broadcast arrives, logging each
 * receipt first; the intent's contents are not read.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NotifyReceiver extends BroadcastReceiver
{

    final ChatListFragment fragment;

    NotifyReceiver(ChatListFragment chatListFragment)
    {
        fragment = chatListFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ChatHelper.log("notifyReceiver", "notifyReceiver================");
        fragment.loadInvites();
    }
}
