/*
 * Avatar click handler that opens ChatActivity with the number extracted from the message's
 * broadcast names as the "contactNumber" extra. Channel messages return at once, before the shared
 * refresh flag is changed or any activity starts.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class OpenContactListener implements View.OnClickListener {

    final ChatData message;
    /**
     * The context passed in by bindMessage; it both builds the Intent and starts the activity.
     */
    final Context context;
    final LocationRow locationRow;

    OpenContactListener(LocationRow locationRow, ChatData message, Context context) {
        this.locationRow = locationRow;
        this.message = message;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        if(message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())){
            return;
        }

        ChatScreenActivity.shouldRefresh = false;
        Intent j = new Intent(context,
                ChatActivity.class);
        j.putExtra("contactNumber",  AppUtils.extractNumberPart(message.getBroadcastNames()));
        context.startActivity(j);
    }
}
