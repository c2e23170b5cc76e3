/*
 * Toggles one friend in the picker's hand-picked selection. It flips the contact's own selected
 * flag and adds the contact to, or removes it from, the activity's selectedFriends list.
 */
package app.chat;

import android.view.View;

import java.util.ArrayList;

class FriendCheckClickListener implements View.OnClickListener {
    final FriendPickerActivity.FriendsAdapter adapter;

	final ContactData friend;
	
	FriendCheckClickListener(FriendPickerActivity.FriendsAdapter adapter,ContactData data)
	{
		this.adapter = adapter;
		friend = data;
	}

	@Override
	public void onClick(View view) {
   	   // Picking a friend clears both mode boxes. onCheckedChanged ignores unchecks, so postType
   	   // keeps its last value.
   	   adapter.activity.friendsCheckBox.setChecked(false);
       adapter.activity.allCheckBox.setChecked(false);
       boolean checkFlag = false;
	   if (!friend.isSelected())
	   {
		   checkFlag = true;
	   }
	   friend.setSelected(checkFlag);
   	  
	  // The activity sets this list to null when a mode box is checked, so the next pick recreates
	  // it here.
	  if (adapter.activity.selectedFriends == null)
		  adapter.activity.selectedFriends = new ArrayList<ContactData>();
   	  
	  if (checkFlag)
		  adapter.activity.selectedFriends.add(friend);
	  else if (adapter.activity.selectedFriends.contains(friend))
		  adapter.activity.selectedFriends.remove(friend);
		
	}

}
