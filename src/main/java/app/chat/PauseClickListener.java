package app.chat;

import android.view.View;

/**
 * Pause button of a received audio row (ChatAudioRow): pauses the message's player and redraws
 * the row as PAUSED.
 */
class PauseClickListener implements View.OnClickListener {
    final ChatAudioRow row;

    PauseClickListener(ChatAudioRow row) {
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        PlayerRegistry.getPlayer(row.message).pause();
        row.message.setTransferState(PlaybackState.PAUSED);
        row.updatePlaybackProgress(row.holder);
    }
}
