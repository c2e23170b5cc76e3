/*
 * Handles the FriendsFragment search item opening and closing. Expanding shows the keyboard,
 * attaches the host's searchWatcher and hides the sort and backup items. It then focuses and
 * clears the box. Collapsing puts back the unfiltered adapter, which is built the same way as the
 * watcher's empty-query branch.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchMenuListener implements MenuItemCompat.OnActionExpandListener{


    final FriendsFragment host;

    SearchMenuListener(FriendsFragment host){
        this.host = host;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        host.emptyView.setVisibility(View.GONE);
        // Builds the adapter from the full recentChats, friendsList and displayList with a null
        // query. The filtered lists are replaced without being cleared.
        FriendsFragment.adapter = host.new FriendsAdapter(host.recentChats, host.friendsList, host.displayList, null);
        host.recyclerView.setAdapter(FriendsFragment.adapter);
        host.recyclerView.setVisibility(View.VISIBLE);
        if (this != null && host.searchBox != null) {
            AppUtils.hideKeyboard(host.context, host.searchBox);
        }
        // Returning true lets the menu item finish collapsing.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        InputMethodManager imm = (InputMethodManager) host.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

        // TextView accepts duplicate listeners. Removing the watcher before adding it keeps it
        // registered once, however often the search is expanded.
        host.searchBox.removeTextChangedListener(host.searchWatcher);

        host.searchBox.addTextChangedListener(host.searchWatcher);

        if (host.sortMenuItem != null) {
            host.sortMenuItem.setVisible(false);
        }

        if (host.backupMenuItem != null) {
            host.backupMenuItem.setVisible(false);
        }

        if (host != null && host.searchBox != null) {
            host.searchBox.requestFocus();
            // The watcher is already attached, so clearing the text runs its empty-query branch
            // and rebuilds the full list.
            host.searchBox.setText("");
        }
        // Returning true lets the action view expand.
        return true;
    }
}
