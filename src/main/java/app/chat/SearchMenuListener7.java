package app.chat;

import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

class SearchMenuListener7 implements MenuExpandListener
{
    final SearchHost host;
    final Menu menu;
    
    SearchMenuListener7(final SearchHost host, final Menu menu) {
        this.host = host;
        this.menu = menu;
    }
    
    @Override
    public boolean onExpand(final MenuItem menuItem) {
        // The keyboard is hidden only when both the search view and the results list exist.
        if (this.host.getSearchView() != null && this.host.resultsList != null) {
            AppUtils.hideKeyboard(this.host.activity, this.host.searchEdit);
        }
        // 1 is SHOW_AS_ACTION_IF_ROOM.
        this.menu.findItem(R.id.viewAll).setVisible(false).setShowAsAction(1);
        this.menu.findItem(R.id.select_all).setVisible(false);
        this.menu.findItem(R.id.home).setVisible(false);
        this.menu.findItem(R.id.refresh).setVisible(false);
        this.menu.findItem(R.id.action_undo).setVisible(true);
        this.menu.findItem(R.id.menu_feedback).setVisible(false);
        this.menu.findItem(R.id.blockuserfetch).setVisible(true);
        this.menu.findItem(R.id.action_redo).setVisible(true);
        // Any earlier filter is dropped. If a query was entered, the list is reloaded with every
        // contact and made visible.
        this.host.searchActive = false;
        if (this.host.hasQuery) {
            this.host.emptyView.setVisibility(8);
            this.host.resultsList.setVisibility(0);
            this.host.contactList = this.host.chatContacts.getAllContacts();
            this.host.resultsList.setAdapter(new GroupListAdapter(this.host.activity, this.host.contactList));
        }
        return true;
    }
    
    @Override
    public boolean onCollapse(final MenuItem menuItem) {
        // Typing filters again from here on, because afterTextChanged now runs on each edit.
        this.host.searchEdit.addTextChangedListener(this.host.textWatcher);
        this.menu.findItem(R.id.viewAll).setVisible(false);
        this.menu.findItem(R.id.select_all).setVisible(false);
        this.menu.findItem(R.id.home).setVisible(false);
        this.menu.findItem(2131626560).setVisible(false);
        this.menu.findItem(R.id.refresh).setVisible(false);
        this.menu.findItem(R.id.action_undo).setVisible(false);
        this.menu.findItem(R.id.menu_feedback).setVisible(false);
        this.menu.findItem(R.id.blockuserfetch).setVisible(false);
        this.menu.findItem(R.id.action_redo).setVisible(false);
        ((InputMethodManager)this.host.activity.getSystemService("input_method")).toggleSoftInput(2, 0);
        if (this.host.getSearchView() != null && this.host.searchEdit != null) {
            this.host.searchEdit.requestFocus();
            // This must follow the listener registration above. Clearing the text fires the
            // watcher with an empty query, which reloads the full list.
            this.host.searchEdit.setText("");
        }
        return true;
    }
}
