/*
 * Handles two kinds of broadcast for the channels fragment. A "refresh" extra reloads, sorts and
 * re-adapts the channels from the store. A "getData" extra starts a FetchChannelsTask, but only
 * when the network is connected. If both extras are present, only the refresh runs.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class ChatRefreshReceiver extends BroadcastReceiver
{
	
	final ChannelsFragment owner;
	
	ChatRefreshReceiver(final ChannelsFragment fragment){
		owner = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Bundle bundle = intent.getExtras();
		
		if(bundle.containsKey("refresh")){
			
			owner.channels.clear();
			owner.channels = owner.channelStore.getChannels();
			owner.sortChannels();
			owner.adapter = owner.new ChannelsAdapter(owner.context, owner.channels);
			owner.channelList.setAdapter(owner.adapter);	
		} else if(bundle.containsKey("getData")){
			
			boolean mConnected = AppUtils.isNetworkConnected(owner.getActivity());

			if(mConnected){
				owner.new FetchChannelsTask().execute(new String[0]);
			}
		}
	}
}
