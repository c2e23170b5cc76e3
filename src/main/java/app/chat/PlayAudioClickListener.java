/*
 * Starts playback for a row's audio message. If the registry player is already playing, it does
 * nothing. Otherwise it points the player at the local file and the row's views, marks the message
 * PLAYING and refreshes the row.
 */
package app.chat;

import android.net.Uri;
import android.view.View;

import java.io.File;

class PlayAudioClickListener implements View.OnClickListener {
    final AudioRowAdapter row;

    PlayAudioClickListener(AudioRowAdapter row) {
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        if (PlayerRegistry.getPlayer(row.message).isPlaying()) {
            return;
        }
        // The path always uses Media/Audio, not the Sent subfolder that bindChatRow uses for
        // composed messages.
        String audioPath = ChatHelper.getDirectoryPath(row.context) + "/Media/Audio/" + row.message.getMessage();
        PlayerRegistry.getPlayer(row.message).setSource(row.context, Uri.fromFile(new File(audioPath)))
                .setAvatarIcon(row.viewHolder.playIcon)
                .setProgressBadge(row.viewHolder.pauseIcon)
                .setBubble(row.viewHolder.seekBar)
                .setElapsedText(row.viewHolder.elapsedText)
                .setTotalText(row.viewHolder.totalTimeText)
                .setMessage(row.message);
        row.message.setTransferState(PlaybackState.PLAYING);
        row.updateProgress(row.viewHolder);
    }
}
