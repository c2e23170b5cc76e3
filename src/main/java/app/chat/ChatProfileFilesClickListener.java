package app.chat;

import android.content.Intent;
import android.view.View;

class ChatProfileFilesClickListener implements View.OnClickListener {
    final ChatProfileActivity activity;

    ChatProfileFilesClickListener(ChatProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Documents open only for client chats with at least one file. Otherwise the section stops
        // taking clicks for the rest of this screen's life.
        if (activity.files != null && activity.files.size() > 0
                && activity.chatType != null && activity.chatType.equals(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
            Intent documents = new Intent(activity, ChatDocumentsActivity.class);
            documents.putExtra("id", ChatType.CHAT_CLIENT_MESSAGES.toString());
            activity.startActivity(documents);
        } else {
            activity.filesSection.setClickable(false);
            activity.filesSection.setFocusable(false);
        }
    }
}
