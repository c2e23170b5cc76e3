package app.chat;

import android.content.Intent;
import android.view.View;

class ChatProfileChatClickListener implements View.OnClickListener {
    final ChatProfileActivity activity;

    ChatProfileChatClickListener(ChatProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Opens the media picker for this contact. The sender comes from the master chat path and
        // the recipient from toUserId.
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putExtra("myUandMeId", ChatHelper.getMasterChatPath(activity.context));
        intent.putExtra("toUandMeId", activity.toUserId);
        activity.startActivity(intent);
    }
}
