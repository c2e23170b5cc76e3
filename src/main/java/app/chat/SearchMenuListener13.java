/*
 * Handles the forward screen's search action item expanding and collapsing. Expanding forces the
 * soft keyboard up, attaches searchWatcher to the search field, hides the done and attach items,
 * and clears and focuses the field. Collapsing restores the recent-contacts adapter, clears
 * needsRefresh and hides the keyboard.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchMenuListener13 implements MenuItemCompat.OnActionExpandListener {
    final  ForwardFragment forwardFragment;

    SearchMenuListener13(ForwardFragment forwardFragment2) {
        this.forwardFragment = forwardFragment2;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        this.forwardFragment.emptyView.setVisibility(View.GONE);
        // Passes a null query, as the filter watcher does for an empty search.
        this.forwardFragment.adapter = this.forwardFragment.new ContactAdapter(this.forwardFragment.recentContacts, null);
        this.forwardFragment.recyclerView.setAdapter(this.forwardFragment.adapter);
        this.forwardFragment.recyclerView.setVisibility(View.VISIBLE);
        this.forwardFragment.needsRefresh = false;
        if (this != null && this.forwardFragment.searchField != null) {
            AppUtils.hideKeyboard(this.forwardFragment.context, this.forwardFragment.searchField);
        }
        // Returning true lets the action view collapse.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        ((InputMethodManager) this.forwardFragment.context.getSystemService("input_method")).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Removing before adding keeps exactly one registration, so repeated expansions do not
        // make the watcher fire several times per keystroke.
        this.forwardFragment.searchField.removeTextChangedListener(this.forwardFragment.searchWatcher);
        this.forwardFragment.searchField.addTextChangedListener(this.forwardFragment.searchWatcher);
        if (this.forwardFragment.doneMenuItem != null) {
            this.forwardFragment.doneMenuItem.setVisible(false);
        }
        if (this.forwardFragment.attachMenuItem != null) {
            this.forwardFragment.attachMenuItem.setVisible(false);
        }
        if (!(this.forwardFragment == null || this.forwardFragment.searchField == null)) {
            this.forwardFragment.searchField.requestFocus();
            this.forwardFragment.searchField.setText("");
        }
        // Returning true lets the action view expand.
        return true;
    }
}
