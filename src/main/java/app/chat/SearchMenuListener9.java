/*
 * Expand and collapse handler for the drive search action. Expanding shows the keyboard and
 * attaches the search watcher to the search box; collapsing leaves search mode and shows the full
 * list again.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchMenuListener9 implements MenuItemCompat.OnActionExpandListener {
    final DriveConfig owner;

    SearchMenuListener9(DriveConfig driveConfig) {
        owner = driveConfig;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        owner.isSearching = false;
        owner.listView.setVisibility(View.VISIBLE);
        owner.emptyView.setVisibility(View.GONE);
        // A fresh adapter over allItems with a null search term replaces the filtered adapter that
        // SearchTextWatcher10 may have installed.
        FileListAdapter adapter = new FileListAdapter(owner.context, owner.toFileItems(owner.allItems),null);
        owner.listView.setAdapter(adapter);

        if (this != null && owner.searchEditText != null) {
            AppUtils.hideKeyboard(owner,owner.searchEditText);
        }
        return true; // Return true to collapse action view
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        InputMethodManager imm = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Removing before adding keeps exactly one copy of the watcher attached across repeated
        // expands.
        owner.searchEditText.removeTextChangedListener(owner.searchWatcher);
        owner.searchEditText.addTextChangedListener(owner.searchWatcher);
        if (!(owner.getApplicationContext() == null) && owner.searchEditText != null) {
            owner.searchEditText.requestFocus();
            // Clearing the text fires afterTextChanged with an empty box, which the watcher
            // ignores, so the list shown is left as it is.
            owner.searchEditText
                    .setText("");
        }
        return true;
    }
}
