/*
 * Reacts to the search menu item in ApiConfig. Expanding it shows the keyboard and prepares the
 * search field; collapsing it ends the search and shows the full allItems list again with no
 * filter text.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class MenuSearchListener implements MenuItemCompat.OnActionExpandListener{
	final ApiConfig owner;
	MenuSearchListener(ApiConfig owner){
		this.owner=owner;
	}
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		owner.isSearching=false;
		owner.resultsList.setVisibility(View.VISIBLE);
		owner.emptyView.setVisibility(View.GONE);
		DropboxFileAdapter adapter = new DropboxFileAdapter(owner.context, owner.allItems, "",null);
		owner.resultsList.setAdapter(adapter);
		if(this!=null && owner.searchEditText!=null){
			AppUtils.hideKeyboard(owner, owner.searchEditText);
		}
		return true;
	}
	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		InputMethodManager imm = (InputMethodManager)owner.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		// Removing before adding keeps one copy of the watcher attached, however often the item is
		// expanded.
		owner.searchEditText.removeTextChangedListener(owner.searchTextWatcher);
		owner.searchEditText.addTextChangedListener(owner.searchTextWatcher);
		if(owner.getApplicationContext()!=null && owner.searchEditText!=null){
			owner.searchEditText.requestFocus();
			// Setting empty text runs the watcher's empty-text branch, which puts the unfiltered
			// list back.
			owner.searchEditText.setText("");
		}
		return true;
	}

}
