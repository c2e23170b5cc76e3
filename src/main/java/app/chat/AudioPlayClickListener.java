package app.chat;

import android.net.Uri;
import android.view.View;

import java.io.File;

import app.chat.ChatInfoActivity.AudioHolder;
import app.chat.ChatInfoActivity.ContactListAdapter;

class AudioPlayClickListener implements View.OnClickListener {

    ChatMessage item;
    AudioHolder holder;
    ContactListAdapter adapter;

    AudioPlayClickListener(ContactListAdapter adapter, ChatMessage item, AudioHolder holder) {

        this.adapter = adapter;
        this.holder = holder;
        this.item = item;

    }

    /**
     * A second tap while playing is ignored.
     */
    public void onClick(View v) {
        // already playing: nothing to do
        if (AudioPlayerManager.getPlayer(item).isPlaying() == true) {
            return;
        }

        // The message text is the file name. For example, "a.3gp" gives
        // <dir>/Media/Audio/Sent/a.3gp.
        String uri = DeviceUtils.getDirectoryPath(adapter.context) + "/Media/" + "Audio" + "/Sent/" + item.getMessage();

        // Binds the holder's controls to the player before the state is marked PLAYING and the row
        // is redrawn.
        AudioPlayerManager.getPlayer(item).load(adapter.context, Uri.fromFile(new File(uri)))
                .setPlayButton(holder.playButton)
                .setPauseButton(holder.pauseButton)
                .setSeekBar(holder.seekBar)
                .setDurationText(holder.durationText)
                .setTimeText(holder.timeText)
                .setMessage(item);

        item.setTransferState(PlaybackState.PLAYING);

        adapter.owner.updateHolderView(holder, item);
        return;
    }


}
