/*
 * Switches the contacts screen between search mode and normal mode as the search action view
 * expands or collapses. Expanding shows the keyboard, attaches the search watcher to the search
 * field, hides the help, add-contact, add and filter items, and clears and focuses the field.
 * Collapsing reverses the menu changes, rebuilds the adapter from the full registered and favorite
 * lists, and hides the keyboard. Both methods return true so the expand or collapse goes ahead.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galsano.gwc.R;

/**
 * Menu action listener that coordinates search collapse and expand
 * behaviour for the contacts list and search view.
 */
class MenuItemListener implements MenuItemCompat.OnActionExpandListener {

    final ContactsFragment2 host;
    final Menu menu;

    MenuItemListener(ContactsFragment2 host, Menu menu) {
        this.host = host;
        this.menu = menu;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Coworker lists stay hidden until the email is verified, the same rule the refresh
        // receiver uses.
        if (host.listType.equals("coworker") && !AppUtils.isEmailVerified(host.context)) {
            host.views.contactsList.setVisibility(View.GONE);
        } else {
            host.views.contactsList.setVisibility(View.VISIBLE);
        }
        host.views.emptyView.setVisibility(View.GONE);
        menu.findItem(R.id.menu_help).setVisible(true);
        if (host.menuAdd != null) {
            host.menuAdd.setVisible(true);
        }
        if (host.menuFilter != null) {
            host.menuFilter.setVisible(true);
        }
        // The add-contact item stays hidden on the invite list even after search closes.
        if (host.listType.equals("invite")) {
            menu.findItem(R.id.menu_addcontact).setVisible(false);
        } else {
            menu.findItem(R.id.menu_addcontact).setVisible(true);
        }
        if (host.progressDialog != null) {
            host.progressDialog.dismiss();
        }
        // A fresh adapter over the full registered and favorite lists restores the list after
        // searching.
        host.contactsAdapter = new ChatListAdapter2(host.context, host.registeredContacts, host.coworkerList, true, null);
        host.views.contactsList.setAdapter(host.contactsAdapter);
        if (this != null && host.views.searchEdit != null) {
            AppUtils.hideKeyboard(host.context, host.views.searchEdit);
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {

        InputMethodManager imm = (InputMethodManager) host.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        host.views.searchEdit.addTextChangedListener(host.searchWatcher);
        menu.findItem(R.id.menu_addcontact).setVisible(false);
        menu.findItem(R.id.menu_help).setVisible(false);
        host.views.searchEdit.addTextChangedListener(host.searchWatcher);
        if (host.menuAdd != null) {
            host.menuAdd.setVisible(false);
        }
        if (host.menuFilter != null) {
            host.menuFilter.setVisible(false);
        }
        if (host.context != null && host.views.searchEdit != null) {
            host.views.searchEdit.requestFocus();
            // The field is emptied on each expand, so every new search starts blank.
            host.views.searchEdit.setText("");
        }
        return true;
    }
}
