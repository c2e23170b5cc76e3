package app.chat;

import android.app.Activity;
import android.os.Bundle;

import com.galsano.gwc.R;

/**
 * The main menu's "mute all": after a confirmation every chat in the chat list is muted.
 */
public class MuteAllActivity extends Activity implements ResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ConfirmationDialog(this, "Mute all chats?", null,
                AppUtils.getStringResource(this, R.string.default_dialog_confirmation), "Cancel", this).show();
    }

    @Override
    public void onSuccess() {
        ChatDatabase chatStore = MainApplication.getDatabase(this);
        for (ChatOverview chat : chatStore.getChatOverviews())
            chatStore.setChatMuted(true, chat.getContactNumber());
        finish();
    }

    @Override
    public void onFailure() {
        finish();
    }
}
