/*
 * Retries an audio message from its row by queuing it again through AudioChatRow.queueDownload.
 */
package app.chat;

import android.content.Context;
import android.view.View;

class ResendClickListener implements View.OnClickListener {

    final ChatData item;
    final Context context;
    final AudioChatRow owner;

    ResendClickListener(AudioChatRow audioChatRow, ChatData socialData, Context context) {
        owner = audioChatRow;
        item = socialData;
        this.context = context;
    }

    @Override
    public void onClick(View view) {

        // Unlike the download button, no network check is made before queuing.
        AudioChatRow.queueDownload(item, context);

    }
}
