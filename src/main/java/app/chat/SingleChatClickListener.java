/*
 * Opens a one-to-one chat with the chosen contact by sending a broadcast intent, then closes the
 * broadcast screens.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class SingleChatClickListener implements View.OnClickListener {
    final BroadcastInfoActivity activity;
    final ContactData contact;

    SingleChatClickListener(BroadcastInfoActivity activity, ContactData contact) {
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        // Clears the chat screen's static adapter before the new chat is requested.
        ChatScreenActivity.chatAdapter = null;
        // The intent's action is the activity's chatScreenClassName; the name, number and single
        // chat type travel as extras, and the added Bundle is empty.
        Intent singleChatIntent = new Intent(activity.chatScreenClassName);
        Bundle extras = new Bundle();
        singleChatIntent.putExtra("contactName", contact.getName());
        singleChatIntent.putExtra("contactNumber", contact.getNumber());
        singleChatIntent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
        singleChatIntent.putExtras(extras);
        activity.sendBroadcast(singleChatIntent);
        // Every activity in the shared group is finished, including the broadcast info screen.
        for (Activity a : AppUtils.activityGroupFive) {
            a.finish();
        }
    }
}
