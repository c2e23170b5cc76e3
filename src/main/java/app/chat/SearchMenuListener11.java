/*
 * Ties the menu search field to the search item's expand and collapse. Expanding attaches
 * textWatcher, forces the keyboard, then focuses and clears the field. Collapsing clears the
 * field, detaches the watcher and hides the keyboard.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

class SearchMenuListener11 implements MenuItemCompat.OnActionExpandListener {
  final LocationPickerActivity activity;

  SearchMenuListener11(LocationPickerActivity activity) {
    this.activity = activity;
  }

  @Override public boolean onMenuItemActionExpand(MenuItem item) {

    // Removing before adding keeps a single registration when setupSearchView has already attached
    // the same watcher.
    activity.menuSearchInput.removeTextChangedListener(activity.textWatcher);
    activity.menuSearchInput.addTextChangedListener(activity.textWatcher);

    InputMethodManager inputMethodManager = (InputMethodManager) activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    if (activity.menuSearchInput != null) {
      activity.menuSearchInput.requestFocus();
      activity.menuSearchInput.setText("");
    }

    return true;
  }

  @Override public boolean onMenuItemActionCollapse(MenuItem item) {
    if (activity.menuSearchInput != null) {
      activity.menuSearchInput.requestFocus();
      // If the watcher is attached, this clear fires it with empty text before it is removed,
      // which reruns the nearby search.
      activity.menuSearchInput.setText("");
      activity.menuSearchInput.removeTextChangedListener(activity.textWatcher);
      AppUtils.hideKeyboard(activity, activity.menuSearchInput);
    }
    return true;
  }
}
