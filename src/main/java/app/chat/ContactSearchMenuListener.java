/*
 * Switches the contact screen into and out of search mode. Expanding forces the soft keyboard
 * open, attaches the activity's watcher to the search field, hides two menu items and empties the
 * field. Collapsing shows the list, hides the empty view, installs a fresh unfiltered panel and
 * hides the keyboard. Both return true so the action view really changes state.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ContactSearchMenuListener implements MenuItemCompat.OnActionExpandListener {

	final FreeSmsActivity	owner;

	ContactSearchMenuListener(
			final FreeSmsActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onMenuItemActionCollapse(
			final MenuItem item) {
		owner.swipeRefresh.setVisibility(View.VISIBLE);
		owner.emptyView.setVisibility(View.GONE);
		final FreeSmsActivity.ContactsPanel adp = owner.new ContactsPanel(owner.context, owner.contactsList, owner.otherContacts,
				true, owner.friendsList, owner.familyList, owner.coworkerList, null);
		owner.swipeRefresh.setAdapter(adp);
		if (this != null && owner.searchField != null)
			AppUtils.hideKeyboard(owner.context, owner.searchField);
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(
			final MenuItem item) {
		final InputMethodManager inputMethodManager = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		// Removing first means repeated expands never stack copies of the watcher, so each
		// keystroke filters once.
		owner.searchField.removeTextChangedListener(owner.searchWatcher);
		owner.searchField.addTextChangedListener(owner.searchWatcher);
		if (owner.searchItem != null)
			owner.searchItem.setVisible(false);
		if (owner.menuItem != null)
			owner.menuItem.setVisible(false);
		if (owner.context != null && owner.searchField != null) {
			owner.searchField.requestFocus();
			owner.searchField.setText("");
		}
		return true;
	}
}
