/*
 * Plays a sent audio message from its file in the app's Sent audio folder, binding this row's
 * controls to the message's player and then marking the message PLAYING.
 */
package app.chat;

import android.net.Uri;
import android.view.View;

import java.io.File;

class SendAudioClickListener implements View.OnClickListener {


    final AudioChatRow owner;

    SendAudioClickListener(AudioChatRow audioChatRow) {
        owner = audioChatRow;
    }

    @Override
    public void onClick(View view) {

        // A tap while the player is already playing is ignored, so playback is not restarted.
        if (PlayerRegistry.getPlayer(owner.message).isPlaying()) {
            return;
        }

        // The message text is used as the file name, so a message "clip.m4a" resolves to
        // <directory>/Media/Audio/Sent/clip.m4a.
        String outpath = ChatHelper.getDirectoryPath(owner.context) + "/Media/Audio/" + "Sent" + "/" + owner.message.getMessage();

        // The controls are attached before play so the player drives this row's buttons, progress
        // bar and time labels.
        PlayerRegistry.getPlayer(owner.message)
                .setDataSource(owner.context, Uri.fromFile(new File(outpath)))
                .setPlayButton(owner.holder.playButton)
                .setPauseButton(owner.holder.pauseButton)
                .setProgressBar(owner.holder.progressBar)
                .setElapsedText(owner.holder.elapsedText)
                .setTotalText(owner.holder.totalText)
                .play(owner.message);

        // Set after play starts so updateAudioState redraws the row as playing.
        owner.message.setTransferState(PlaybackState.PLAYING);
        owner.updateAudioState(owner.holder, owner.message);


    }
}
