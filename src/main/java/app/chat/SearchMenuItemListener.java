/*
 * Ties searchWatcher to the search action view. Expanding attaches the watcher, forces the soft
 * keyboard, and focuses and clears the input; collapsing clears the input, detaches the watcher
 * and hides the keyboard. Both callbacks return true, letting the item expand or collapse.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

class SearchMenuItemListener implements MenuItemCompat.OnActionExpandListener
{
	final VenueSearchActivity activity;

	SearchMenuItemListener(final VenueSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemActionExpand(final MenuItem item)
	{
		activity.searchInput.addTextChangedListener(activity.searchWatcher);
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		if (activity.searchInput != null)
		{
			activity.searchInput.requestFocus();
			activity.searchInput.setText("");
		}
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(final MenuItem item)
	{
		if (activity.searchInput != null)
		{
			activity.searchInput.requestFocus();
			activity.searchInput.setText("");
			// Removing the watcher balances the add on expand, so repeated expands don't register
			// it more than once.
			activity.searchInput.removeTextChangedListener(activity.searchWatcher);
			AppUtils.hideKeyboard(activity, activity.searchInput);
		}
		return true;
	}
}
