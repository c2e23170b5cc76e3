package app.chat;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import android.support.v4.view.MenuItemCompat;

/**
 * Reacts to the contact list's search action view being expanded and collapsed.
 */
class ContactMenuListener implements MenuItemCompat.OnActionExpandListener
{  
	final ContactListFragment owner; // fragment whose search menu this listens to

	ContactMenuListener(ContactListFragment fragment) {owner = fragment;}

	//Invoked when the search action view is collapsed
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) 
	{
        // Collapsing restores the full member list whatever was typed. The filtered lists are left
        // as they were.
        owner.emptyView.setVisibility(View.GONE);
		owner.contactAdapter = owner.new ContactAdapter(GroupCreateActivity.memberList,null);
		owner.recyclerView.setAdapter(owner.contactAdapter);
		owner.recyclerView.setVisibility(View.VISIBLE);           
		if(this != null)
		{
			if(owner.searchEdit != null)
			{
				AppUtils.hideKeyboard(owner.context, owner.searchEdit);
			}
		}
		return true; // Return true to collapse action view
	}

	//Invoked when the search action view is expanded
	@Override
	public boolean onMenuItemActionExpand(MenuItem item) 
	{
		InputMethodManager imm = (InputMethodManager)owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which the collapse
		// path does.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		owner.searchEdit.removeTextChangedListener(owner.searchWatcher);
		owner.searchEdit.addTextChangedListener(owner.searchWatcher);
		
		// Chat and group actions are hidden while searching. Each is skipped if it is not set.
		if(owner.chatMenuItem != null)
			owner.chatMenuItem.setVisible(false);
			
		if(owner.groupMenuItem != null)
			owner.groupMenuItem.setVisible(false);
			
		if(owner != null)
		{
			if(owner.searchEdit != null)
			{
				owner.searchEdit.requestFocus();
				// Clearing the box runs the watcher with an empty query, which resets the list to
				// all members.
				owner.searchEdit.setText("");
			}
		}
		return true; // Return true to expand action view
	}
}
