/*
 * Drives the search action view. Expanding attaches the activity's search watcher, toggles the
 * keyboard, and clears and focuses the box. Collapsing reloads the full video list. Both callbacks
 * return true so the item actually expands or collapses.
 */
package app.chat;

import android.view.MenuItem;

class SearchExpandListener implements MenuItem.OnActionExpandListener {
    final VideoPickerActivity activity;

    SearchExpandListener(VideoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        activity.loadVideos();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        activity.searchEditText.addTextChangedListener(activity.searchWatcher);
        AppUtils.toggleKeyboard(activity);
        if (activity.searchEditText != null) {
            activity.searchEditText.requestFocus();
            activity.searchEditText.setText("");
        }
        return true;
    }
}
