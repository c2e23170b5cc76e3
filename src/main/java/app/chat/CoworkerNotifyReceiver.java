/*
 * On each broadcast, loads the pending invites from the chat database and shows a coworker
 * notification for the first one; when there are none, clears the pending invite kept for the
 * fragment's email address.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class CoworkerNotifyReceiver extends BroadcastReceiver
{

    final ChatListFragment fragment;

    CoworkerNotifyReceiver(ChatListFragment chatListFragment)
    {
        fragment = chatListFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ChatHelper.log("changeNotifIcon", "=============notifyCoworkerReceiver===============");
        ArrayList<PendingInvite> invites = (ArrayList)ChatListFragment.chatDatabase.getPendingInvites();
        if(invites != null && invites.size() > 0)
        {
            // Only the first invite in the returned order is shown per broadcast.
            PendingInvite invite = invites.get(0);
            ChatListFragment.showCoworkerNotif(fragment, invite);
        }
        else
            ChatListFragment.chatDatabase.clearPendingInvite(fragment.emailAddress);
    }
}
