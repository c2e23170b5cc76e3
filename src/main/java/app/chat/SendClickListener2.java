/*
 * Confirms the send for the row the adapter's cursor points at: rejects files over 100 MiB,
 * otherwise records that single track's id, path and album-art URI and returns them through
 * returnResult.
 */
package app.chat;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.MediaColumns;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class SendClickListener2 implements OnClickListener {
    final AudioPickerActivity2 activity;

    SendClickListener2(AudioPickerActivity2 audioPickerActivity2) {
        activity = audioPickerActivity2;
    }

    @Override
    public void onClick(final View v) {
        if (activity.adapter != null && activity.adapter.getCursor() != null) {
            System.gc();
            Cursor cursor = activity.adapter.getCursor();
            // Despite their names these hold the row's values, not column indexes, read from the
            // current cursor row without moving it.
            int albumIdColumn = cursor.getInt(cursor.getColumnIndex("album_id"));
            int idColumn = cursor.getInt(cursor.getColumnIndex(AudioColumns._ID));
            int sizeColumn = cursor.getInt(cursor.getColumnIndexOrThrow(AudioColumns.SIZE));
            String pathColumn = cursor.getString(cursor.getColumnIndexOrThrow(MediaColumns.DATA));
            // The limit is 1024 * 1024 * 100 = 104,857,600 bytes; a larger file only shows the
            // size error toast and the dialog stays open.
            if (sizeColumn > 1024 * 1024 * 100) {
                Toast.makeText(activity, AppUtils.getStringResource(activity, R.string.file_size_error), Toast.LENGTH_SHORT).show();
            } else {
                // Clearing all three sets first makes the result carry only this track.
                activity.selectedIds.clear();
                activity.selectedPaths.clear();
                activity.albumArtUris.clear();
                activity.selectedIds.add(idColumn);

                activity.selectedPaths.add(pathColumn);
                try {
                    // Same album-art URI form that getView loads, e.g. album 12 gives
                    // .../albumart/12, passed back as a string.
                    final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                    Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumIdColumn);
                    if(albumArtUri!=null){
                        activity.albumArtUris.add(albumArtUri.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (activity.selectedPaths.size() > 0) {
                    activity.returnResult();
                } else {
                    Toast.makeText(activity.getApplicationContext(), AppUtils.getStringResource(activity, R.string.audio_selection_information), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
