/*
 * When a broadcast carries a "number" extra, looks up the stored contact for that number and
 * copies its name into the stored chat overview for the contact's id. The contact's profile
 * picture is copied too when it has one. The overview is then saved, and a refresh broadcast and a
 * chat-overview broadcast are sent. A missing extra, contact or id ends handling silently.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChatAddReceiver extends BroadcastReceiver 
{	
	final ChatListFragment owner;

	ChatAddReceiver(final ChatListFragment value){
		owner = value;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try{
			if(intent.hasExtra("number")){
				String number = intent.getStringExtra("number");
				
				if(number != null){
					ContactData contact = ChatListFragment.chatDatabase.getContactByNumber(number);
					
					if(contact != null){
						String id = contact.getUandmeId();
						
						if(id != null){	
							ChatOverview chat = ChatListFragment.chatDatabase.getChatOverview(id);
							
							// A null picture on the contact keeps the chat's existing picture,
							// while the name is always overwritten.
							if(contact.getProfilePic() != null){
								chat.setProfilePic(contact.getProfilePic());
							}
							
							chat.setContactName(contact.getName());
							ChatListFragment.chatDatabase.updateChatOverview(chat);
							AppUtils.sendRefreshBroadcast(ChatListFragment.context, number);
							AppUtils.broadcastChatOverview(context, number, 1L, chat, MessageAction.ADD_TEXT_MSG_CHATLIST);
						}
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
