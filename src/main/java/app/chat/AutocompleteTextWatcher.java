/*
 * Reacts to edits of the activity's searchInput. Non-empty text hides the empty message and starts
 * an AutocompleteTask with the current text; empty text reruns the nearby search with radius 100.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AutocompleteTextWatcher implements TextWatcher {
  final LocationPickerActivity activity;

  AutocompleteTextWatcher(LocationPickerActivity activity) {
    this.activity = activity;
  }

  @Override public void onTextChanged(CharSequence s, int start, int before,
      int count) {
    if (s != null && s.length() > 0) {
      activity.emptyText.setVisibility(View.GONE);
      // Each change builds a new task, and the field keeps only the latest one.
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
