/*
 * Starts playback of one list row when its play button is tapped, making that row the only one
 * marked as playing.
 */
package app.chat;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.HashSet;

import app.chat.AudioPickerActivity2.AudioCursorAdapter;
import app.chat.AudioPickerActivity2.SongViewHolder;

class PlayClickListener implements OnClickListener {
    final AudioCursorAdapter adapter;
    final int position;
    final SongViewHolder holder;
    final String path;

    PlayClickListener(AudioCursorAdapter audioCursorAdapter, int i, SongViewHolder songViewHolder, String string) {
        adapter = audioCursorAdapter;
        position = i;
        holder = songViewHolder;
        path = string;
    }

    @Override
    public void onClick(final View v) {
        try {
            // playingPosition and playingIds take the row's _ID; the redraw then rebinds this
            // row's seek bar and label as the activity's playback widgets and resets every other
            // row.
            adapter.activity.playingPosition = position;
            adapter.notifyDataSetChanged();
            adapter.activity.playingIds = new HashSet<Integer>();
            adapter.activity.playingIds.add(position);
            // Buttons are swapped at once rather than waiting for the redraw.
            holder.playButton.setVisibility(View.GONE);
            holder.stopButton.setVisibility(View.VISIBLE);
            // The old player is released before playSong overwrites the field.
            adapter.activity.stopPlayback();
            adapter.activity.playSong(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
