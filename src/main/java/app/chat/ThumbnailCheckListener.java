/*
 * Handles a row checkbox change in the video picker. It reads the row's id, file path and size
 * from the adapter's cursor and rejects oversized files. Otherwise it replaces the activity's
 * selection with this row, so the selection sets hold at most one entry.
 */
package app.chat;

import android.provider.MediaStore;
import android.widget.CompoundButton;
import android.widget.Toast;

class ThumbnailCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VideoPickerActivity.VideoCursorAdapter adapter;
    final int position;
    final VideoPickerActivity.ViewHolder holder;

    ThumbnailCheckListener(VideoPickerActivity.VideoCursorAdapter adapter, int position, VideoPickerActivity.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        System.gc();
        // The adapter's cursor is shared with getView, so the row is read by moving that cursor to
        // the position saved when this listener was created.
        adapter.cursor.moveToPosition(position);
        int id = adapter.cursor.getInt(adapter.cursor.getColumnIndex("_id"));
        int dataCol = adapter.cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        String path = adapter.cursor.getString(dataCol);
        int sizeCol = adapter.cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
        long videoSizeInKb = adapter.cursor.getLong(sizeCol);
        long maxVideoSizeInBytes = 100 * 1024 * 1024;
        // The SIZE value is compared with 100 * 1024 * 1024 = 104857600. Anything larger is
        // unchecked with a toast, and the selection sets stay as they were.
        if (videoSizeInKb > maxVideoSizeInBytes) {
            holder.checkBox.setChecked(false);
            Toast.makeText(adapter.context, AppUtils.getStringResource(adapter.getActivity(), R.string.video_file_size_exceeds_limit), Toast.LENGTH_SHORT).show();
            return;
        }
        // only one video can be selected at a time
        adapter.getActivity().selectedIds.clear();
        adapter.getActivity().selectedPaths.clear();
        holder.checkBox.setSelected(isChecked);
        // Unchecking leaves both sets empty, since they were cleared above.
        if (isChecked) {
            adapter.getActivity().selectedIds.add(id);
            adapter.getActivity().selectedPaths.add(path);
        }
        // In single choice mode checking this row also unmarks any previously checked row.
        adapter.getActivity().listView.setItemChecked(position, isChecked);
    }
}
