/*
 * Records the gallery selection as both selectedPosition and editIndex, and loads that entry's
 * thumbUrl into the caption box, which CaptionWatcher then writes back to the same entry as the
 * user types.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener implements AdapterView.OnItemSelectedListener {
    final ImagePickerActivity activity;

    ItemSelectListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.activity.selectedPosition = position;
        this.activity.editIndex = position;
        if (this.activity.images != null && this.activity.images.size() > 0) {
            this.activity.captionEdit.setText(this.activity.images.get(position).getThumbUrl());
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
