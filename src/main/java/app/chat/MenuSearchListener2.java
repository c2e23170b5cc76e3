/*
 * Reacts to the fragment's search action view opening and closing. On expand it forces the soft
 * keyboard, attaches searchWatcher, hides the text-size and primary menu items, then focuses and
 * clears searchText. Clearing the text fires the watcher with empty text, which restores the full
 * list. On collapse it builds a fresh ContactListAdapter over the unfiltered recentChats,
 * favorites and suggestedContacts with a null query, then hides the keyboard.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class MenuSearchListener2 implements MenuItemCompat.OnActionExpandListener {
  final ForwardPickerFragment fragment;

  MenuSearchListener2(final ForwardPickerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onMenuItemActionCollapse(final MenuItem menuItem) {
    this.fragment.emptyView.setVisibility(View.GONE);
    this.fragment.contactAdapter = this.fragment.new ContactListAdapter(this.fragment.recentChats, this.fragment.favorites, this.fragment.suggestedContacts, null);
    this.fragment.chatListView.setAdapter(this.fragment.contactAdapter);
    this.fragment.chatListView.setVisibility(View.VISIBLE);
    // The watcher sets needsRefresh whenever a non-empty query filters the list. Leaving search
    // clears it.
    this.fragment.needsRefresh = false;
    if (this != null && this.fragment.searchText != null) {
      AppUtils.hideKeyboard(this.fragment.context, this.fragment.searchText);
    }
    return true;
  }

  @Override
  public boolean onMenuItemActionExpand(final MenuItem menuItem) {
    ((InputMethodManager) this.fragment.context.getSystemService("input_method")).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    // Removing before adding keeps the watcher attached once, however often the view is expanded.
    this.fragment.searchText.removeTextChangedListener(this.fragment.searchWatcher);
    this.fragment.searchText.addTextChangedListener(this.fragment.searchWatcher);
    if (this.fragment.textsizeMenuItem != null) {
      this.fragment.textsizeMenuItem.setVisible(false);
    }
    if (this.fragment.primaryMenuItem != null) {
      this.fragment.primaryMenuItem.setVisible(false);
    }
    if (this.fragment == null || this.fragment.searchText == null) {
      return true;
    }
    this.fragment.searchText.requestFocus();
    this.fragment.searchText.setText("");
    return true;
  }
}
