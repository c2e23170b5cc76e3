/*
 * Reacts to ChatListFragment2's search item opening and closing. Collapsing shows the list again
 * with a fresh adapter over the full lists and a null query, so headers return, and hides the
 * keyboard.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchMenuListener6 implements MenuItemCompat.OnActionExpandListener {
    final ChatListFragment2 owner;

    SearchMenuListener6(ChatListFragment2 fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        this.owner.emptyText.setVisibility(View.GONE);
        this.owner.recyclerView.setVisibility(View.VISIBLE);
        this.owner.adapter = this.owner.new ContactAdapter(this.owner.recentContacts, this.owner.friendContacts, this.owner.favoriteContacts, null);
        this.owner.recyclerView.setAdapter(this.owner.adapter);
        if ((this != null) && (this.owner.searchInput != null)) {
            AppUtils.hideKeyboard(this.owner.context, this.owner.searchInput);
        }

        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        ((InputMethodManager) this.owner.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Removing before adding keeps the watcher from being attached twice, since
        // setupSearchMenu already added it to searchInput.
        this.owner.searchInput.removeTextChangedListener(this.owner.textWatcher);
        this.owner.searchInput.addTextChangedListener(this.owner.textWatcher);
        // The search and add items are hidden while the field is open; either may be null, and is
        // then skipped.
        if (this.owner.searchMenuItem != null) {
            this.owner.searchMenuItem.setVisible(false);
        }

        if (this.owner.addMenuItem != null) {
            this.owner.addMenuItem.setVisible(false);
        }

        if ((this.owner != null) && (this.owner.searchInput != null)) {
            this.owner.searchInput.requestFocus();
            // Clearing the field fires the shared watcher with empty text.
            this.owner.searchInput.setText("");
        }

        return true;
    }
}
