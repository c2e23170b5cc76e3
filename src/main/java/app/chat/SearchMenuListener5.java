/*
 * Toggles search mode in the coworker fragment's menu. Expanding forces the keyboard open, hides
 * the send and close actions and two stored items, and focuses the search field. Collapsing shows
 * close again, shows send unless the contact type is "invite", and clears invitePending. It then
 * restores the full adapter when email is verified, or otherwise shows the empty layout. The menu
 * must contain action_close and action_send, since findItem results are used without null checks.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchMenuListener5 implements MenuItemCompat.OnActionExpandListener {

	final CoworkerFragment	owner;
	final Menu				menu;

	SearchMenuListener5(final CoworkerFragment owner, final Menu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public boolean onMenuItemActionCollapse(final MenuItem item) {
		menu.findItem(R.id.action_close).setVisible(true);
		if (owner.contactType.equals("invite"))
			menu.findItem(R.id.action_send).setVisible(false);
		else
			menu.findItem(R.id.action_send).setVisible(true);
		// SearchTextWatcher6 sets this while a query is active; leaving search ends it.
		owner.invitePending = false;
		if (owner.emailVerified) {
			// Built from the full coworker and contact lists with no query, the same adapter the
			// watcher installs for an empty search.
			final CoworkerFragment.CoworkerAdapter adp = owner.new CoworkerAdapter(
					owner.context, owner.coworkers, owner.contacts, true, null);
			owner.recyclerView.setAdapter(adp);
			owner.recyclerView.setVisibility(View.VISIBLE);
			owner.infoText.setVisibility(View.GONE);
		} else {
			owner.recyclerView.setVisibility(View.GONE);
			owner.emptyLayout.setVisibility(View.VISIBLE);
		}
		if (this != null && owner.searchEditText != null) {
			owner.searchEditText.setText("");
			AppUtils.hideKeyboard(owner.context, owner.searchEditText);
		}
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(final MenuItem item) {
		final InputMethodManager inputMethodManager = (InputMethodManager) owner.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		menu.findItem(R.id.action_send).setVisible(false);
		menu.findItem(R.id.action_close).setVisible(false);
		if (owner.closeItem != null)
			owner.closeItem.setVisible(false);
		if (owner.optionsItem != null)
			owner.optionsItem.setVisible(false);
		// Focus is requested only when both the context and the field exist.
		if (owner.context != null && owner.searchEditText != null)
			owner.searchEditText.requestFocus();
		return true;
	}
}
