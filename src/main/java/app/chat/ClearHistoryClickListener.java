/*
 * Clears the stored chat history for one phone number when its view is clicked, then sends a local
 * broadcast on the fragment's context so listeners of that action can update.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Intent;
import android.view.View;

class ClearHistoryClickListener
    implements View.OnClickListener
{

    final String phone;
    final ChatListFragment fragment;

    ClearHistoryClickListener(ChatListFragment chatListFragment, String s)
    {
        fragment = chatListFragment;
        phone = s;
    }

    @Override
    public void onClick(View view)
    {
        ChatListFragment.chatDatabase.clearChatHistory(phone);
        LocalBroadcastManager.getInstance(fragment.fragmentContext).sendBroadcast(new Intent("com.galsano.gwc.fragment.chatListexpandablelist"));
    }
}
