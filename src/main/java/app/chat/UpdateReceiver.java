/*
 * Redraws the fragment's shared static adapter on each broadcast; the fragment registers it for
 * UPDATE_LASTSEEN and unregisters it in onDestroy.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpdateReceiver extends BroadcastReceiver
{

    final FriendsFragment fragment;

    UpdateReceiver(FriendsFragment friendsfragment)
    {
        this.fragment = friendsfragment;
    }

    @Override
    public void onReceive(Context context, Intent intent1)
    {
        FriendsFragment.adapter.notifyDataSetChanged();
    }
}
