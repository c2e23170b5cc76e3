package app.chat;

import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Play button of a received audio row (ChatAudioRow): plays the row's audio file through the
 * message's player, which drives this row's play/pause icons, seek bar and time labels.
 */
class PlayClickListener2 implements View.OnClickListener {
    final ChatAudioRow row;

    PlayClickListener2(ChatAudioRow row) {
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        if (PlayerRegistry.getPlayer(row.message).isPlaying()) {
            return;
        }
        String audioPath = ChatHelper.getAudioPath(row.context, row.message.getMessage());
        PlayerRegistry.getPlayer(row.message).setDataSource(row.context, Uri.fromFile(new File(audioPath)))
                .setPlayButton(row.holder.playIcon)
                .setPauseButton(row.holder.pauseIcon)
                .setProgressBar(row.holder.playbackSeekBar)
                .setElapsedText(row.holder.currentTimeText)
                .setTotalText(row.holder.totalTimeText)
                .play(row.message);
        row.message.setTransferState(PlaybackState.PLAYING);
        row.updatePlaybackProgress(row.holder);
    }
}
