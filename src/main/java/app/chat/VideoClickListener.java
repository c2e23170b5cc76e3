/*
 * Handles a tap on a video row. It clears ChatScreenActivity.shouldRefresh, then reads the message
 * for video media or builds the media path for any other type.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class VideoClickListener implements View.OnClickListener {
    final VideoChatRow row;
    final ChatData data;

    VideoClickListener(VideoChatRow row, ChatData data) {
        this.row = row;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        ChatScreenActivity.shouldRefresh = false;
        // getMediaType must not return null, since equals is called on its result.
        if(data.getMediaType().equals(MessageType.VIDEO.toString())){
            data.getMessage();
        } else {
            this.row.buildMediaPath(data.getMessage(), data.getMediaType(), data.isCompose(), this.row.context);
        }
    }
}
