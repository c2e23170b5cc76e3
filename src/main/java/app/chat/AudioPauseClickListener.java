package app.chat;

import android.view.View;

import app.chat.ChatInfoActivity.AudioHolder;
import app.chat.ChatInfoActivity.ContactListAdapter;

class AudioPauseClickListener implements View.OnClickListener {

    ChatMessage item;
    AudioHolder holder;
    ContactListAdapter adapter;

    AudioPauseClickListener(ContactListAdapter adapter, ChatMessage item, AudioHolder holder) {

        this.adapter = adapter;
        this.holder = holder;
        this.item = item;

    }

    /**
     * The state is set before updateHolderView, which receives item and so sees PAUSED.
     */
    public void onClick(View v) {
        AudioPlayerManager.getPlayer(item).pause();
        item.setTransferState(PlaybackState.PAUSED);
        adapter.owner.updateHolderView(holder, item);
    }


}
