/*
 * Reacts to the user dragging a row's seek bar: on a row that is not playing it starts that track,
 * and on the playing row it re-syncs the bar with the player.
 */
package app.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import java.util.HashSet;

import app.chat.AudioPickerActivity2.AudioCursorAdapter;
import app.chat.AudioPickerActivity2.SongViewHolder;

class SeekBarListener implements OnSeekBarChangeListener {
    final AudioCursorAdapter adapter;
    final int position;
    final SongViewHolder holder;
    final String path;

    SeekBarListener(AudioCursorAdapter audioCursorAdapter, int i, SongViewHolder songViewHolder, String string) {
        adapter = audioCursorAdapter;
        position = i;
        holder = songViewHolder;
        path = string;
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // setProgress calls from getView and ProgressUpdater arrive with fromUser false and are
        // ignored.
        if (fromUser) {
            // A row counts as playing only if a player exists and playingPosition equals this
            // row's _ID.
            if (adapter.activity.player == null || adapter.activity.playingPosition != position) {
                // The dragged bar becomes the activity's bar at once, before the redraw rebinds
                // it; the rest mirrors PlayClickListener.
                adapter.activity.seekBar = seekBar;
                try {
                    adapter.activity.playingPosition = position;
                    adapter.notifyDataSetChanged();
                    adapter.activity.playingIds = new HashSet<Integer>();
                    adapter.activity.playingIds.add(position);
                    holder.playButton.setVisibility(View.GONE);
                    holder.stopButton.setVisibility(View.VISIBLE);
                    adapter.activity.stopPlayback();
                    adapter.activity.playSong(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // The dragged progress is replaced by the player's current position and
                    // length, and the elapsed label is refreshed to match.
                    adapter.activity.duration = adapter.activity.player.getDuration();
                    adapter.activity.currentPosition = adapter.activity.player.getCurrentPosition();
                    adapter.activity.seekBar.setMax(adapter.activity.duration);
                    adapter.activity.seekBar.setProgress(adapter.activity.currentPosition);
                    String lengthTimecode = ChatHelper.formatDuration(adapter.activity.currentPosition);
                    if (lengthTimecode != null && !TextUtils.isEmpty(lengthTimecode)) {
                        adapter.activity.elapsedView.setText(lengthTimecode);
                    } else {
                        adapter.activity.elapsedView.setText("00:00");
                    }
                    // Posts another progress tick one second later.
                    adapter.activity.handler.postDelayed(adapter.activity.progressUpdater, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
