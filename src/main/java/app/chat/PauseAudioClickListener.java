/*
 * Pauses the registry player for the row's message, marks it PAUSED, then refreshes the row so the
 * view reads the new state.
 */
package app.chat;

import android.view.View;

class PauseAudioClickListener implements View.OnClickListener {
    final AudioRowAdapter row;

    PauseAudioClickListener(AudioRowAdapter row) {
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        PlayerRegistry.getPlayer(row.message).pause();
        row.message.setTransferState(PlaybackState.PAUSED);
        row.updateProgress(row.viewHolder);
    }
}
