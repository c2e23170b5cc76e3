/*
 * On each broadcast, reloads the fragment's channels from its channel store and builds a new list
 * adapter for them. An empty result shows a "No Channels to display" message in place of the list.
 * Any exception raised while doing this is printed and swallowed, so none escapes onReceive.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class ChannelListReceiver extends BroadcastReceiver 
{
	final ChannelsFragment fragment;
	
	ChannelListReceiver(final ChannelsFragment channelsFragment){
		fragment = channelsFragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try{
			fragment.channels = fragment.channelStore.getChannels();
			
			// Sorting runs only when there are channels. Both branches still install a fresh
			// adapter, so rows from the previous list are dropped either way.
			if(fragment.channels.size() > 0){

				fragment.sortChannels();
				
				fragment.adapter = fragment.new ChannelsAdapter(fragment.context, fragment.channels);
				fragment.channelList.setAdapter(fragment.adapter);
				fragment.emptyText.setVisibility(View.GONE);
			} else {
				fragment.adapter = fragment.new ChannelsAdapter(fragment.context, fragment.channels);
				fragment.channelList.setAdapter(fragment.adapter);
				fragment.emptyText.setVisibility(View.VISIBLE);
				fragment.emptyText.setText("No Channels to display");
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
