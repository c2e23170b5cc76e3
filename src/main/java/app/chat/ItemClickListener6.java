package app.chat;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * Opens the send confirmation for the tapped row. position is the row's list position, which is also
 * its cursor position.
 */
class ItemClickListener6 implements OnItemClickListener {
    final AudioPickerActivity2 activity;

    ItemClickListener6(AudioPickerActivity2 audioPickerActivity2) {
        activity = audioPickerActivity2;
    }

    @Override
    public void onItemClick(final AdapterView< ? > parent, final View view, final int position, final long id) {
        // The dialog reads the adapter's cursor, so point it at the clicked row
        Cursor cursor = activity.adapter != null ? activity.adapter.getCursor() : null;
        if (cursor != null) {
            cursor.moveToPosition(position);
        }
        activity.showSendDialog();
    }
}
