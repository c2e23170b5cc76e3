/*
 * Switches the chat list screen between its list header and its empty-state views, depending on
 * whether the shared static chat list has any entries. It then reattaches the fragment's adapter
 * to the shared recycler view. Because it changes views, it has to run on the UI thread.
 */
package app.chat;

import android.graphics.Color;
import android.view.View;

class ChatEmptyStateRunnable implements Runnable
{
	final ChatListFragment owner;
	
	ChatEmptyStateRunnable(final ChatListFragment fragment){
		owner = fragment;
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
	}
}
