/*
 * Stops playback from a row's stop button and returns every row to its idle look.
 */
package app.chat;

import android.view.View;
import android.view.View.OnClickListener;

import app.chat.AudioPickerActivity2.AudioCursorAdapter;
import app.chat.AudioPickerActivity2.SongViewHolder;

class StopClickListener implements OnClickListener {
    final AudioCursorAdapter adapter;
    final SongViewHolder holder;
    final int position;

    StopClickListener(AudioCursorAdapter audioCursorAdapter, SongViewHolder songViewHolder, int i) {
        adapter = audioCursorAdapter;
        holder = songViewHolder;
        position = i;
    }

    @Override
    public void onClick(final View v) {
        try {
            // Clearing playingPosition first means the redraw at the end resets this row's seek
            // bar and label.
            adapter.activity.playingPosition = -1;
            holder.playButton.setVisibility(View.VISIBLE);
            holder.stopButton.setVisibility(View.GONE);
            if (adapter.activity.playingIds != null && adapter.activity.playingIds.contains(position)) {
                // Set has only remove(Object), so the int is boxed and the _ID value is removed,
                // not an index.
                adapter.activity.playingIds.remove(position);
            }
            // Releasing the player also stops ProgressUpdater from posting again.
            adapter.activity.stopPlayback();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
