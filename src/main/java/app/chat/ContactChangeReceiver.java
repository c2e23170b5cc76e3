/*
 * Shows a toast saying the named contact was added to or removed from the whitelist, depending on
 * the "flag" extra. It then sends a local broadcast with an empty "number" extra. The toast uses
 * the fragment's activity, while the strings and the broadcast manager use the shared static
 * context.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class ContactChangeReceiver extends BroadcastReceiver {

	final ChatListFragment owner;

	ContactChangeReceiver(final ChatListFragment value){
		owner = value;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String name = intent.getStringExtra("name");
		String flag = intent.getStringExtra("flag");

		// Any flag value other than "ADD" is reported as a removal.
		if(flag.equals("ADD")){
			AppUtils.showToast(owner.getActivity(), name+" "+ AppUtils.getStringResource(ChatListFragment.context, R.string.added_to_whitelist));
		} else {
			AppUtils.showToast(owner.getActivity(), name+" "+AppUtils.getStringResource(ChatListFragment.context, R.string.removed_from_whitelist));
		}

		Intent library = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
		library.putExtra("number", "");
		LocalBroadcastManager.getInstance(ChatListFragment.context).sendBroadcast(library);
	}
}
