/*
 * Re-queries the video list after each edit of the activity's search box.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher17 implements TextWatcher {
    final VideoPickerActivity activity;

    SearchTextWatcher17(VideoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Does nothing until both the search box and an adapter exist. Non-blank text is searched
        // as typed, untrimmed, so "  cat" becomes the pattern %  cat%. Blank or whitespace-only
        // text restores the full list. Exceptions are printed and swallowed.
        try {
            if (activity.searchEditText != null && activity.adapter != null) {
                if (activity.searchEditText.getText().toString().trim().length() > 0) {
                    final String text = activity.searchEditText.getText().toString();
                    activity.searchVideos(text);
                } else {
                    activity.loadVideos();

                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
