/*
 * Stores an invite text as an outgoing chat message for each contact, off the main thread, and
 * announces every stored message through a broadcast; ContactDetailActivity starts it after a
 * successful invite reply.
 */
package app.chat;

import android.os.AsyncTask;

import java.util.Iterator;
import java.util.List;

class SendMessagesTask extends AsyncTask
{
	final ContactDetailActivity activity;
	final List contacts;
	final String message;

	SendMessagesTask(ContactDetailActivity activity1, List list, String string)
	{
		super();
		activity = activity1;
		contacts = list;
		message = string;
	}

	protected Void sendMessages(Void avoid[])
	{
		// Any exception ends the loop, and messages already saved for earlier contacts stay saved.
		try{
		for(Iterator iterator = contacts.iterator(); iterator.hasNext();)
		{
			ContactData contactData = (ContactData)iterator.next();
			if (contactData != null)
			{
				// The message is addressed by getUandmeId(), stamped with the current time, and
				// marked with the SMS status.
				ChatData chatMessage = new ChatData(System.currentTimeMillis(), contactData.getUandmeId(), message, DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(), MessageType.TEXT.toString(), 1, 1, 0, 0, 0L, MessageStatus.SMS.toString(), "", "", "", 0L);
				long id = MainApplication.getDatabase(activity.context).saveMessage(chatMessage);
				// The database id returned by saveMessage is passed on so listeners can refer to
				// the stored row.
				AppUtils.broadcastChatMessage(activity.context, contactData.getNumber(), id, chatMessage, MessageAction.ADD_TEXT_MSG);
			}
		}
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected Object doInBackground(Object[] params) 
	{
		// The cast works because the caller executes with a Void[] array, which the varargs call
		// passes through as params.
		return sendMessages((Void[])params);
	}


}
