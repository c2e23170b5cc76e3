/*
 * Reacts to the search menu item opening and closing in the cloud browser. Opening forces the soft
 * keyboard up, attaches the activity's search watcher, then focuses and clears the box. Closing
 * leaves filter mode and puts a new adapter over the full items list back on the list view.
 */
package app.chat;

import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchMenuListener10 implements MenuActionListener {
    final CloudBrowserActivity owner;

    SearchMenuListener10(CloudBrowserActivity cloudBrowserActivity) {
        this.owner = cloudBrowserActivity;
    }

    @Override
    public boolean onSearchOpened(MenuItem item) {
        ((InputMethodManager) this.owner.getSystemService("input_method")).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Removing before adding keeps a single registration of the watcher when search is opened
        // more than once.
        this.owner.searchBox.removeTextChangedListener(this.owner.searchWatcher);
        this.owner.searchBox.addTextChangedListener(this.owner.searchWatcher);
        if (!(this.owner.getApplicationContext() == null || this.owner.searchBox == null)) {
            this.owner.searchBox.requestFocus();
            // Clearing the text here fires the watcher attached just above.
            this.owner.searchBox.setText("");
        }
        return true;
    }

    @Override
    public boolean onSearchClosed(MenuItem item) {
        this.owner.isFiltering = false;
        this.owner.listView.setVisibility(View.VISIBLE);
        // The empty view is hidden because the full list is shown again.
        this.owner.emptyView.setVisibility(View.GONE);
        // The adapter is built over items, not filteredItems, with no filter string.
        CloudBrowserActivity.FileAdapter fileAdapter = this.owner.new FileAdapter(this.owner.activity, this.owner.items, null);
        this.owner.listView.setAdapter(fileAdapter);
        if (!(this == null || this.owner.searchBox == null)) {
            AppUtils.hideKeyboard(this.owner, this.owner.searchBox);
        }
        return true;
    }
}
