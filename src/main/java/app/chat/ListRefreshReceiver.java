/*
 * Refreshes the contact list rows of a ContactListFragment whenever its registered local broadcast
 * arrives, by notifying the current adapter.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListRefreshReceiver extends BroadcastReceiver
{  
	final ContactListFragment owner; // fragment whose list is refreshed

	ListRefreshReceiver(ContactListFragment fragment) {owner = fragment;}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		owner.contactAdapter.notifyDataSetChanged();
	}
}
