/*
 * Starts playback of one sent audio message from a starred-messages row. It loads the file into
 * the item's registered player, wires that player to the row's buttons, seek bar and time labels,
 * marks the item PLAYING, and then rebinds the row.
 */
package app.chat;

import android.net.Uri;
import android.view.View;

import java.io.File;

import app.chat.ChatInfoActivity.MessageViewHolder;
import app.chat.ChatInfoActivity.StarredAdapter;

class AudioPlayClickListener implements View.OnClickListener {

    ChatData item;
    MessageViewHolder holder;
    StarredAdapter adapter;

    AudioPlayClickListener(StarredAdapter adapter, ChatData item, MessageViewHolder holder) {

        this.adapter = adapter;
        this.holder = holder;
        this.item = item;

    }

    public void onClick(View v) {
        // already playing: nothing to do
        if (PlayerRegistry.getPlayer(item).isPlaying() == true) {
            return;
        }

        // The path is the app directory plus a fixed folder and the message text used as the file
        // name. For example, a message "a.mp3" gives "<dir>/Media/Audio/Sent/a.mp3".
        String uri = ChatHelper.getDirectoryPath(adapter.context) + "/Media/" + "Audio" + "/Sent/" + item.getMessage();

        // load returns the player, so the chained setters attach this row's controls and the item
        // to that same player.
        PlayerRegistry.getPlayer(item).load(adapter.context, Uri.fromFile(new File(uri)))
                .setPlayButton(holder.playButton)
                .setPauseButton(holder.pauseButton)
                .setProgressBar(holder.audioSeekBar)
                .setTotalText(holder.totalTime)
                .setElapsedText(holder.currentTime)
                .setMessage(item);

        // The state is set after loading and before the rebind so that bindAudioProgress draws the
        // playing state.
        item.setTransferState(PlaybackState.PLAYING);

        adapter.owner.bindAudioProgress(holder, item);
        return;
    }


}
