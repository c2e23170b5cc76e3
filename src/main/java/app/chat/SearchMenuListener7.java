/*
 * Switches the options menu between search mode and normal mode as the search action expands and
 * collapses, sharing state with the text watcher through SearchHost. Expanding attaches
 * host.searchWatcher, hides the other menu items, forces the soft keyboard up and clears the
 * search field. Collapsing hides the keyboard, brings back the normal items, and refetches the
 * full joined-group list if a filtered search left it narrowed.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchMenuListener7 implements MenuItemCompat.OnActionExpandListener
{
    final SearchHost host;
    final Menu menu;
    
    SearchMenuListener7(final SearchHost host, final Menu menu) {
        this.host = host;
        this.menu = menu;
    }
    
    @Override
    public boolean onMenuItemActionCollapse(final MenuItem menuItem) {
        // The keyboard is hidden only when both the action view and the list have been set.
        if (this.host.actionView != null && this.host.groupList != null) {
            AppUtils.hideKeyboard(this.host.context, this.host.searchInput);
        }
        // Collapse shows undo, redo and the block item again while the rest stay hidden; viewAll
        // is also set to show-if-room for whenever it is next made visible.
        this.menu.findItem(R.id.viewAll).setVisible(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        this.menu.findItem(R.id.select_all).setVisible(false);
        this.menu.findItem(R.id.home).setVisible(false);
        this.menu.findItem(R.id.refresh).setVisible(false);
        this.menu.findItem(R.id.action_undo).setVisible(true);
        this.menu.findItem(R.id.menu_feedback).setVisible(false);
        this.menu.findItem(R.id.blockuserfetch).setVisible(true);
        this.menu.findItem(R.id.action_redo).setVisible(true);
        this.host.loaded = false;
        // reloadPending is set by SearchTextWatcher7 after a non-empty query narrowed host.groups,
        // so only then is the list refetched and rebound here, clearing any no-results state.
        if (this.host.reloadPending) {
            this.host.emptyView.setVisibility(View.GONE);
            this.host.groupList.setVisibility(View.VISIBLE);
            this.host.groups = this.host.groupRepository.getJoinedGroups();
            this.host.groupList.setAdapter(new GroupListAdapter(this.host.context, this.host.groups));
        }
        return true;
    }
    
    @Override
    public boolean onMenuItemActionExpand(final MenuItem menuItem) {
        this.host.searchInput.addTextChangedListener(this.host.searchWatcher);
        this.menu.findItem(R.id.viewAll).setVisible(false);
        this.menu.findItem(R.id.select_all).setVisible(false);
        this.menu.findItem(R.id.home).setVisible(false);
        this.menu.findItem(2131626560).setVisible(false);
        this.menu.findItem(R.id.refresh).setVisible(false);
        this.menu.findItem(R.id.action_undo).setVisible(false);
        this.menu.findItem(R.id.menu_feedback).setVisible(false);
        this.menu.findItem(R.id.blockuserfetch).setVisible(false);
        this.menu.findItem(R.id.action_redo).setVisible(false);
        ((InputMethodManager)this.host.context.getSystemService("input_method")).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // The watcher was attached before this point, so clearing the text fires its empty-query
        // branch, which rebinds the full list.
        if (this.host.actionView != null && this.host.searchInput != null) {
            this.host.searchInput.requestFocus();
            this.host.searchInput.setText("");
        }
        return true;
    }
}
