/*
 * Opens ChatActivity for the sender of a name-card row when its icon is tapped, passing the number
 * part of the broadcast names as contactNumber; taps on channel messages do nothing, and
 * ChatScreenActivity.shouldRefresh is set false before launch.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class ContactClickListener3 implements View.OnClickListener 
{

	final ChatNameCardRow host;
	final ChatData data;
	

	ContactClickListener3(ChatNameCardRow host, ChatData chatData)
	{
		this.host = host;
		this.data = chatData;
		
	}

	@Override
	public void onClick(View view) 
	{
		if(data.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
		{
			return;
		}
		ChatScreenActivity.shouldRefresh = false;

		Intent intent = new Intent(this.host.context, ChatActivity.class);

		// Pass the user information to the chat activity
		intent.putExtra("contactNumber", AppUtils.extractNumberPart(data.getBroadcastNames()));
		this.host.context.startActivity(intent); 

	}

}
