package app.chat;

import android.view.View;

/**
 * Plays a video row's media on tap by passing the captured message and file path to the row's
 * playVideo.
 */
class ItemClickListener2 implements View.OnClickListener {
    final VideoChatRow row;
    final ChatData data;
    final String path;

    ItemClickListener2(VideoChatRow row, ChatData data, String path) {
        this.row = row;
        this.data = data;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        this.row.playVideo(this.data, this.path);
    }
}
