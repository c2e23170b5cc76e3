/*
 * Same logic as AutocompleteTextWatcher, attached to the menu search field. Typed text hides the
 * empty message and starts an AutocompleteTask with that text; emptying the field starts a nearby
 * search with radius 100.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher18 implements TextWatcher {
  final LocationPickerActivity activity;

  SearchTextWatcher18(LocationPickerActivity activity) {
    this.activity = activity;
  }

  @Override public void onTextChanged(CharSequence s, int start, int before,
      int count) {
    if (s != null && s.length() > 0) {
      activity.emptyText.setVisibility(View.GONE);
      activity.autocompleteTask = activity.new AutocompleteTask();
      activity.autocompleteTask.execute(new String[] {
          s.toString()
      });
    }
    else {
      activity.startNearbySearch(100);
    }
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }

  @Override public void afterTextChanged(Editable s) {

  }

}
