/*
 * Receives broadcasts and does nothing with them, since onReceive has an empty body.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NoOpReceiver extends BroadcastReceiver
{

    final ChatListFragment fragment;

    NoOpReceiver(ChatListFragment chatListFragment)
    {
        fragment = chatListFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
    }
}
