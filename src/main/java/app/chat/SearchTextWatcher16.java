/*
 * Re-queries the song list after every edit of the search box: blank text restores the full list,
 * anything else filters by title.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher16 implements TextWatcher {
    final AudioPickerActivity2 activity;

    SearchTextWatcher16(AudioPickerActivity2 audioPickerActivity2) {
        activity = audioPickerActivity2;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        try {
            // Does nothing until both the search box and an adapter exist.
            if (activity.searchEdit != null && activity.adapter != null) {
                if (activity.searchEdit.getText().toString().trim().length() > 0) {
                    // The blank test trims, but the untrimmed text is passed on, so " rock"
                    // matches only titles containing that leading space.
                    String filterString = activity.searchEdit.getText().toString();
                    activity.filterSongs(filterString);
                } else {

                    activity.loadSongs();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
