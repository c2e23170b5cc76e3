/*
 * Handles expanding and collapsing the search action in ChannelsFragment's menu. Expanding hides
 * the other menu items, opens the keyboard and resets the query. Collapsing restores some items,
 * ends the search and puts the full channel list back.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchMenuListener4 implements MenuItemCompat.OnActionExpandListener {
    final ChannelsFragment fragment;
    final Menu menu;

    SearchMenuListener4(ChannelsFragment fragment, Menu menu) {
        this.fragment = fragment;
        this.menu = menu;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        this.fragment.searchEditText.addTextChangedListener(this.fragment.searchWatcher);
        // Nine items are hidden so that only the search field shows while it is expanded.
        this.menu.findItem(R.id.action_search).setVisible(false);
        this.menu.findItem(R.id.New_Message).setVisible(false);
        this.menu.findItem(R.id.action_exit).setVisible(false);
        this.menu.findItem(R.id.broadcast).setVisible(false);
        this.menu.findItem(R.id.clear_logs).setVisible(false);
        this.menu.findItem(R.id.settings).setVisible(false);
        this.menu.findItem(R.id.msg_log).setVisible(false);
        this.menu.findItem(R.id.action_invite).setVisible(false);
        this.menu.findItem(R.id.action_logout).setVisible(false);
        ((InputMethodManager) this.fragment.context.getSystemService("input_method")).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // The keyboard is forced open first. Then the field takes focus
        // and is cleared, which fires the watcher and restores the full list when channels exist.
        if (this.fragment.searchEditText != null) {
            this.fragment.searchEditText.requestFocus();
            this.fragment.searchEditText.setText("");
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Collapse does not mirror expand. broadcast, clear_logs, msg_log and action_invite come
        // back; New_Message, action_exit and settings stay hidden; action_search and action_logout
        // are left as expand set them.
        this.menu.findItem(R.id.New_Message).setVisible(false);
        this.menu.findItem(R.id.action_exit).setVisible(false);
        this.menu.findItem(R.id.broadcast).setVisible(true);
        this.menu.findItem(R.id.clear_logs).setVisible(true);
        this.menu.findItem(R.id.settings).setVisible(false);
        this.menu.findItem(R.id.msg_log).setVisible(true);
        this.menu.findItem(R.id.action_invite).setVisible(true);
        this.fragment.searchActive = false;
        // The list is restored only when both the context and the field exist. Otherwise
        // searchActive is still cleared, but any filtered adapter stays.
        if (!(this.fragment.context == null || this.fragment.searchEditText == null)) {
            AppUtils.hideKeyboard(this.fragment.context, this.fragment.searchEditText);
            this.fragment.emptyText.setVisibility(View.GONE);
            this.fragment.channelList.setVisibility(View.VISIBLE);
            // A new adapter over the full channels list replaces any filtered one.
            ChannelsFragment.ChannelsAdapter chatHeaderAdapter = this.fragment.new ChannelsAdapter(this.fragment.context, this.fragment.channels);
            this.fragment.channelList.setAdapter(chatHeaderAdapter);
            this.fragment.channelList.setVisibility(View.VISIBLE);
        }
        return true;
    }
}
