package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.attachments.MediaViewer;

class ChatProfileMediaClickListener implements View.OnClickListener {
    final ChatProfileActivity activity;
    final ChatData attachment;

    ChatProfileMediaClickListener(ChatProfileActivity activity, ChatData attachment) {
        this.activity = activity;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View view) {

        // This checks the activity's shared imagePath, not this item's own path. The viewer
        // receives the message id as a string, for example 42 becomes "42".
        if (activity.imagePath != null && !TextUtils.isEmpty(activity.imagePath)) {
            Intent intent = new Intent(activity.context, MediaViewer.class);
            intent.putExtra("msgId", "" + attachment.getMqttMessageId());
            activity.startActivity(intent);
        }
    }
}
