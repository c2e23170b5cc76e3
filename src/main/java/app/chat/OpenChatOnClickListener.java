/*
 * Click handler that closes the dialog, clears the static chat adapter held on ChatScreenActivity,
 * and launches MainActivity for a single chat with the member, then finishes the current activity.
 */
package app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.groupchat.GroupMemberDetails;

class OpenChatOnClickListener implements View.OnClickListener {
    final GroupChatActivity2 activity;
    final Dialog dialog;
    final GroupMemberDetails member;

    OpenChatOnClickListener(final GroupChatActivity2 groupChatActivity, final Dialog dialog, final GroupMemberDetails groupMemberDetails) {
        this.activity = groupChatActivity;
        this.dialog = dialog;
        this.member = groupMemberDetails;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        ChatScreenActivity.chatAdapter = null;
        final Intent intent = new Intent(this.activity.context, MainActivity.class);
        intent.putExtra("contactName", this.member.getDisplayName());
        // The member's user id is passed as the contact number, and the chat type travels as the
        // CHAT_SINGLE constant's toString() text.
        intent.putExtra("contactNumber", this.member.getUserId());
        intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
