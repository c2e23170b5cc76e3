/*
 * Reacts to the action bar search view being closed. Expanding is always allowed, but collapsing
 * hides the search item and finishes the whole activity, so closing the search leaves the picker
 * without returning any selection.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.app.Activity;
import android.view.MenuItem;

class SearchCollapseListener implements MenuItemCompat.OnActionExpandListener {
    final DocumentsFragment fragment;
    
    SearchCollapseListener(final DocumentsFragment documentsFragment) {
        this.fragment = documentsFragment;
    }
    
    @Override
    public boolean onMenuItemActionExpand(final MenuItem menuItem) {
        return true;
    }
    
    @Override
    public boolean onMenuItemActionCollapse(final MenuItem menuItem) {
        this.fragment.searchMenuItem.setVisible(false);
        ((Activity)this.fragment.context).finish();
        return true;
    }
}
