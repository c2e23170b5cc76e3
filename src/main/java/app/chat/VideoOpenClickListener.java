/*
 * Click handler for a media row that clears ChatScreenActivity.shouldRefresh, then takes the
 * message text for video messages or builds a file path through the renderer for other media
 * types.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class VideoOpenClickListener implements View.OnClickListener {
    final ChatData chatMessage;
    final ChatRowRenderer renderer;

    VideoOpenClickListener(ChatRowRenderer renderer, ChatData chatMessage) {
        this.renderer = renderer;
        this.chatMessage = chatMessage;
    }

    @Override
    public void onClick(View view) {
        ChatScreenActivity.shouldRefresh = false;
        // The type test is case-sensitive against MessageType.VIDEO's string, and getMediaType
        // must not return null.
        if(this.chatMessage.getMediaType().equals(MessageType.VIDEO.toString())) {
            this.chatMessage.getMessage();
        } else {
            this.renderer.buildFilePath(this.chatMessage.getMessage(), this.chatMessage.getMediaType(), this.chatMessage.isCompose(), this.renderer.context);
        }
    }
}
