/*
 * Reacts to the search menu item opening and closing. Expanding forces the soft keyboard up,
 * attaches the activity's text watcher, focuses the search field and clears it, which fires the
 * watcher just attached. Collapsing leaves search mode, shows the list and hides the empty view,
 * binds a fresh adapter over all items with no query, and hides the keyboard.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchMenuListener8 implements  MenuItemCompat.OnActionExpandListener {

    final SearchActivity owner;

    SearchMenuListener8(SearchActivity activity) {
        owner = activity;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        owner.isSearching = false;
        owner.listView.setVisibility(View.VISIBLE);
        owner.emptyView.setVisibility(View.GONE);
        SearchActivity.ResultAdapter adapter = owner.new ResultAdapter(owner.context, owner.items, null);
        owner.listView.setAdapter(adapter);

        if (this != null && owner.searchEditText != null) {
            AppUtils.hideKeyboard(owner, owner.searchEditText);
        }

        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        InputMethodManager imm = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Removing before adding keeps a single registration across repeated expands, so one edit
        // does not run the watcher twice.
        owner.searchEditText.removeTextChangedListener(owner.searchTextWatcher);
        owner.searchEditText.addTextChangedListener(owner.searchTextWatcher);


        if (owner.getApplicationContext() != null && owner.searchEditText != null) {
            owner.searchEditText.requestFocus();
            owner.searchEditText.setText("");
        }

        return true;
    }
}
