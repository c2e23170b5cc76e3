package app.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

/**
 * Contact open listener
 */
class ContactOpenListener implements View.OnClickListener {
    final ChatData message;
    final Context context;
    final AudioRowAdapter adapter;

    /**
     * Constructor to contact open listener
     *
     * @param adapter adapter
     * @param message message
     * @param context context
     */
    ContactOpenListener(AudioRowAdapter adapter, ChatData message, Context context) {
        this.adapter = adapter;
        this.message = message;
        this.context = context;
    }

    /**
     * Performs click action
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // Channel avatars open nothing.
        if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            return;
        }
        // The static refresh flag on ChatScreenActivity is cleared before the contact screen
        // opens.
        ChatScreenActivity.shouldRefresh = false;
        Intent intent = new Intent(context, ChatActivity.class);
        // The number comes from the broadcast names, the same way bindView finds the sender's
        // name.
        intent.putExtra("contactNumber", AppUtils.extractNumberPart(message.getBroadcastNames()));
        context.startActivity(intent);
    }
}
