/*
 * Reacts to the search menu item opening and closing on FriendsFragment2. Expanding forces the
 * keyboard up, hooks the shared search watcher, hides the invite and share items and empties the
 * search field. Collapsing installs a fresh adapter over the full selected, cached and recent
 * lists and hides the keyboard.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Search action-view callbacks for FriendsFragment2. Collapsing restores the unfiltered lists, and
 * expanding prepares the search field.
 */
class SearchMenuListener3 implements MenuItemCompat.OnActionExpandListener {
    final FriendsFragment2 owner;

    SearchMenuListener3(FriendsFragment2 fragment) {
        owner = fragment;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem2) {
        // A null query makes the adapter show the unfiltered lists.
        owner.adapter = owner.new FriendsAdapter(owner.selectedContacts, owner.cachedContacts, owner.recentContacts, null);
        owner.recyclerView.setAdapter(owner.adapter);
        // The empty-result hint from a previous search is hidden.
        owner.emptyHint.setVisibility(View.GONE);
        if (!(this == null || owner.searchEdit == null)) {
            AppUtils.hideKeyboard(owner.context, owner.searchEdit);
        }
        // Returning true allows the collapse to proceed.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem2) {
        ((InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Removing before adding keeps the watcher attached only once, however often the item is
        // expanded.
        owner.searchEdit.removeTextChangedListener(owner.searchWatcher);
        owner.searchEdit.addTextChangedListener(owner.searchWatcher);
        if (owner.inviteMenuItem != null) {
            owner.inviteMenuItem.setVisible(false);
        }
        if (owner.shareMenuItem != null) {
            owner.shareMenuItem.setVisible(false);
        }
        if (!(owner == null || owner.searchEdit == null)) {
            owner.searchEdit.requestFocus();
            // Clearing the text fires the watcher, which for an empty query rebuilds the
            // unfiltered adapter.
            owner.searchEdit.setText("");
        }
        return true;
    }
}
