/*
 * Pauses the player tied to the row's message, records the PAUSED state on the message and redraws
 * the row so its controls match.
 */
package app.chat;

import android.view.View;

class PauseAudioClickListener2 implements View.OnClickListener {


    final AudioChatRow owner;

    PauseAudioClickListener2(AudioChatRow audioChatRow2) {
        owner = audioChatRow2;
    }

    @Override
    public void onClick(View view) {
        PlayerRegistry.getPlayer(owner.message).pause();
        // The state is set before updateAudioState so the redraw reads PAUSED.
        owner.message.setTransferState(PlaybackState.PAUSED);
        owner.updateAudioState(owner.holder, owner.message);

    }
}
