/*
 * Keeps the activity's selectedPosition in step with the gallery's selection and moves the static
 * thumbnail grid to the same position.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;

class GallerySelectListener implements AdapterView.OnItemSelectedListener {
    final ImagePickerActivity activity;

    GallerySelectListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.activity.selectedPosition = position;
        // Reaches the grid through the static field, so bindViews must have run first.
        ImagePickerActivity.thumbnailGrid.setSelection(position);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
