package app.chat;

import android.graphics.Color;
import android.view.View;

/**
 * Same empty-state switch and adapter attach as ChatEmptyStateRunnable, followed by moving
 * the chat it was handed to the top of the list.
 */
class ChatListUpdateRunnable implements Runnable
{
	final ChatListFragment owner;
	final ChatOverview currentChat;
	
	ChatListUpdateRunnable(final ChatListFragment fragment, final ChatOverview chat){
		owner = fragment;
		currentChat = chat;
	}
	
	@Override
	public void run()
	{			
		if(ChatListFragment.chatList.size() > 0){
			owner.statusView.setVisibility(View.GONE);
			owner.nameText.setVisibility(View.GONE);
			owner.newChatButton.setVisibility(View.GONE);
			owner.headerLayout.setVisibility(View.VISIBLE);
		} else {
			owner.headerLayout.setVisibility(View.GONE);			
			owner.statusView.setVisibility(View.VISIBLE);
			owner.newChatButton.setVisibility(View.VISIBLE);
			owner.nameText.setVisibility(View.VISIBLE);
			owner.statusView.setText("No chats yet...");
			owner.nameText.setTextColor(Color.parseColor("#000000"));	
			owner.nameText.setText("Start messaging by pressing the new message button in the bottom right corner or tap the menu button for more options.");
		}
		
		ChatListFragment.chatRecyclerView.setAdapter(owner.chatAdapter);
		
		if(currentChat != null){
			boolean newEntry = true;
			
			for(int k = 0; k < owner.chatAdapter.items.size(); k++){
				ChatOverview chat = owner.chatAdapter.items.get(k);
				
				// Chats are matched by display name, and the first match is swapped for currentChat
				// at index 0.
				if(chat.getDisplayName().equals(currentChat.getDisplayName())){
					// The adapter is read back from the recycler view before its items are edited.
					owner.chatAdapter = (ChatListAdapter) ChatListFragment.chatRecyclerView.getAdapter();
					owner.chatAdapter.items.remove(chat);
					owner.chatAdapter.items.add(0, currentChat);
					
					// A match already at index 0 stays in place, so only that row is redrawn; any
					// other move refreshes the whole list.
					if(k != 0){
						owner.chatAdapter.notifyDataSetChanged();
					} else {
						owner.chatAdapter.notifyItemChanged(k);
					}
					
					newEntry = false;
					break;
				}
			}
			
			// With no match, currentChat is treated as new and inserted at the top.
			if(newEntry){
				owner.chatAdapter.items.add(0, currentChat);
				owner.chatAdapter.notifyDataSetChanged();
			}
		}
	}
}
