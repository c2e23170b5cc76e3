/*
 * Switches the coworker list's menu between normal mode and search mode as the search action view
 * expands and collapses. Expanding toggles the soft keyboard, hides the other menu items and
 * focuses the search field. Collapsing restores the items, clears the invite flag, and shows
 * either the full coworker list or the invite prompt, depending on whether contacts have synced.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchMenuListener12 implements MenuItemCompat.OnActionExpandListener {
	final CoworkerListFragment owner;
	final Menu menu;
	
	SearchMenuListener12(CoworkerListFragment owner, Menu menu) {
		this.owner = owner;
		this.menu = menu;
	}
	
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		menu.findItem(R.id.material_menu_item1).setVisible(false);
		menu.findItem(R.id.material_menu_item2).setVisible(false);
		menu.findItem(R.id.action_invite).setVisible(false);
		menu.findItem(R.id.group_chat).setVisible(true);
		menu.findItem(R.id.search_mode).setVisible(true);
		menu.findItem(R.id.search_filter).setVisible(false);
		menu.findItem(R.id.menu_item_search).setVisible(true);
		menu.findItem(R.id.delete_people).setVisible(true);

		// Undoes the flag set while search results were shown, since the full list is shown again.
		owner.showInviteList = false;
		if (owner.contactsSynced) {
			// The unfiltered adapter uses coworkers and recommended, with no highlight text.
			CoworkerListFragment.CoworkerAdapter cuContactsAdapter = owner.new CoworkerAdapter(
					owner.context, owner.coworkers,
					owner.recommended, true, null);

			owner.recyclerView
					.setAdapter(cuContactsAdapter);

			owner.recyclerView.setVisibility(View.VISIBLE);
			owner.messageText.setVisibility(View.GONE);
		} else {
			owner.recyclerView.setVisibility(View.GONE);
			owner.inviteLayout.setVisibility(View.VISIBLE);
		}

		if (owner != null && owner.searchEdit != null) {
			// Clearing the text leaves the field empty for the next expansion; the keyboard is
			// then hidden.
			owner.searchEdit.setText("");
			AppUtils.hideKeyboard(owner.context, owner.searchEdit);
		}

		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		InputMethodManager imm = (InputMethodManager) owner.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state, so it opens the keyboard only if it is
		// currently hidden.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		menu.findItem(R.id.material_menu_item1).setVisible(false);
		menu.findItem(R.id.material_menu_item2).setVisible(false);
		menu.findItem(R.id.action_invite).setVisible(false);
		menu.findItem(R.id.group_chat).setVisible(false);
		menu.findItem(R.id.menu_item_search).setVisible(false);
		menu.findItem(R.id.search_mode).setVisible(false);
		menu.findItem(R.id.search_filter).setVisible(false);
		menu.findItem(R.id.delete_people).setVisible(false);
		if(owner.optionsMenuItem != null)
			owner.optionsMenuItem.setVisible(false);
		if(owner.actionMenuItem != null)
			owner.actionMenuItem.setVisible(false);
		if (owner.context != null && owner.searchEdit != null) {
			owner.searchEdit.requestFocus();
		}
		return true;
	}
}
