/*
 * Re-filters AttachmentPicker's file list after each edit of the search box. Non-blank text
 * filters the list, and blank text restores the full sorted list. Nothing happens while the search
 * field or the file adapter is null.
 */
package app.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final AttachmentPicker picker;

    SearchTextWatcher(AttachmentPicker activity) {
        this.picker = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (picker.searchEdit != null && picker.fileAdapter != null) {
                // The blank test trims, but filterFiles receives the untrimmed text. For example,
                // " ab" is searched as " ab", while "  " shows all files.
                if (picker.searchEdit.getText().toString().trim().length() > 0) {
                    String searchString = picker.searchEdit.getText().toString();
                    if (searchString != null && !TextUtils.isEmpty(searchString)) {
                        picker.filterFiles(searchString);
                        return;
                    }
                    return;
                }
                picker.sortAndShowFiles();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
