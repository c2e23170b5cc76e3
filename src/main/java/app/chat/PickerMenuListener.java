package app.chat;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import android.support.v4.view.MenuItemCompat;

/**
 * Reacts to the broadcast screen's search action view being expanded and collapsed.
 */
class PickerMenuListener implements MenuItemCompat.OnActionExpandListener
{  
	final BroadcastFragment owner; // fragment whose search menu this listens to

	PickerMenuListener(BroadcastFragment fragment) {owner = fragment;}

	// Invoked when the search action view is collapsed
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) 
	{
		// Collapsing always restores the full recipient list and hides the empty message, whatever
		// query was typed.
		owner.emptyText.setVisibility(View.GONE);
		BroadcastFragment.adapter = owner.new ContactsAdapter(BroadcastData.selectedContacts,null);
		owner.recyclerView.setAdapter(BroadcastFragment.adapter);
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

	// Invoked when the search action view is expanded
	@Override
	public boolean onMenuItemActionExpand(MenuItem item) 
	{
		InputMethodManager imm = (InputMethodManager)owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which the collapse
		// path does.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		owner.searchEdit.removeTextChangedListener(owner.searchWatcher);
		owner.searchEdit.addTextChangedListener(owner.searchWatcher);
		// Cancel and save are hidden while searching. Each is skipped if it is not set.
		if(owner.cancelItem != null)
			owner.cancelItem.setVisible(false);
		if(owner.saveItem != null)
			owner.saveItem.setVisible(false);
		if(owner != null)
		{
			if(owner.searchEdit != null)
			{
				owner.searchEdit.requestFocus();
				// Clearing the box runs the watcher with an empty query, which resets the list to
				// all recipients.
				owner.searchEdit.setText("");
			}
		}
		return true; // Return true to expand action view
	}
}
