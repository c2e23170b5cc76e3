/*
 * Pauses the audio of one starred message when its pause button is tapped. The player for the item
 * comes from PlayerRegistry, and the item's state and its row's progress UI are updated
 * afterwards.
 */
package app.chat;

import android.view.View;

import app.chat.ChatInfoActivity.MessageViewHolder;
import app.chat.ChatInfoActivity.StarredAdapter;

class AudioPauseClickListener implements View.OnClickListener {

    ChatData item;
    MessageViewHolder holder;
    StarredAdapter adapter;

    AudioPauseClickListener(StarredAdapter adapter, ChatData item, MessageViewHolder holder) {

        this.adapter = adapter;
        this.holder = holder;
        this.item = item;

    }

    public void onClick(View v) {
        PlayerRegistry.getPlayer(item).pause();
        // The state is set before the rebind so that bindAudioProgress sees PAUSED and draws the
        // row to match.
        item.setTransferState(PlaybackState.PAUSED);
        adapter.owner.bindAudioProgress(holder, item);
    }


}
