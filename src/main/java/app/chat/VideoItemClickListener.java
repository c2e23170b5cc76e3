/*
 * Makes a tap anywhere on a video row flip that row's checkbox, which fires the
 * ThumbnailCheckListener attached in getView.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

class VideoItemClickListener implements AdapterView.OnItemClickListener {
    final VideoPickerActivity activity;

    VideoItemClickListener(VideoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.gridcustomizecheckbox);
        checkBox.setChecked(!checkBox.isChecked());
    }
}
