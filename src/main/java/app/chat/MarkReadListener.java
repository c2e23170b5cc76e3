package app.chat;

import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

/**
 * Clears the static ChatScreenActivity.shouldRefresh flag when an adapter row is tapped, then
 * calls getMessage on the captured chat data.
 */
class MarkReadListener implements View.OnClickListener {
    final ChatRowAdapter3 adapter;
    final ChatData data;

    MarkReadListener(ChatRowAdapter3 adapter, ChatData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        ChatScreenActivity.shouldRefresh = false;
        this.data.getMessage();
    }
}
