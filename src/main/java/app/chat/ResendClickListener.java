package app.chat;

import android.content.Context;
import android.view.View;

class ResendClickListener implements View.OnClickListener {

    final ChatData item;
    final Context context;
    final AudioChatRow owner;

    ResendClickListener(AudioChatRow audioChatRow, ChatData socialData, Context context2) {
        owner = audioChatRow;
        item = socialData;
        context = context2;
    }

    @Override
    public void onClick(View view) {

        // Uses the same queue as the download button, but with no network check first.
        AudioChatRow.queueDownload(item, context);

    }
}
