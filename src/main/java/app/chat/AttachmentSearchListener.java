/*
 * Ties AttachmentPicker's search action to its file list: expanding starts a fresh search, and
 * collapsing restores the full sorted list.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.view.MenuItem;

class AttachmentSearchListener implements MenuItemCompat.OnActionExpandListener {
    final AttachmentPicker picker;

    AttachmentSearchListener(AttachmentPicker activity) {
        this.picker = activity;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        picker.sortAndShowFiles();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        if (picker.searchEdit != null) {
            picker.searchEdit.requestFocus();
            // The field is cleared before the watcher is attached, so the reset does not trigger a
            // filter pass.
            picker.searchEdit.setText("");
            picker.searchEdit.addTextChangedListener(picker.searchWatcher);
        }
        return true;
    }
}
