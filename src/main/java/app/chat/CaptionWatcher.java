/*
 * Copies the caption box text into the thumbUrl of the images entry at the activity's editIndex on
 * every change. While the list is empty, nothing is written.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;

class CaptionWatcher implements TextWatcher {
    final ImagePickerActivity activity;

    CaptionWatcher(ImagePickerActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.activity.images != null && this.activity.images.size() > 0) {
            this.activity.images.get(this.activity.editIndex).setThumbUrl(s.toString());
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
