/*
 * Click handler for a member's dialog that records the chosen member on the activity, then either
 * starts a direct chat through the activity or opens ChatActivity for the contact and closes the
 * current screen.
 */
package app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galsano.gwc.groupchat.GroupMemberDetails;

class ContactActionOnClickListener implements View.OnClickListener {
    final GroupChatActivity2 activity;
    final Dialog dialog;
    final GroupMemberDetails member;
    final int position;
    final ContactData contact;

    ContactActionOnClickListener(final GroupChatActivity2 groupChatActivity, final Dialog dialog, final GroupMemberDetails member, final int position, final ContactData contactData) {
        this.activity = groupChatActivity;
        this.dialog = dialog;
        this.member = member;
        this.position = position;
        this.contact = contactData;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        // The selection fields are set before branching, so startChatWithUser and later activity
        // code see the member, list position and user id of this click.
        this.activity.selectedMember = this.member;
        this.activity.selectedPosition = this.position;
        this.activity.selectedUserId = this.member.getUserId();
        // Both hidden branches make the same call, so any hidden member gets startChatWithUser
        // whatever its admin flag.
        if (this.member.isHidden() && !this.member.isAdmin()) {
            this.activity.startChatWithUser(this.activity.selectedUserId);
        }
        else if (this.member.isHidden() && this.member.isAdmin()) {
            this.activity.startChatWithUser(this.activity.selectedUserId);
        }
        else {
            // A visible member opens ChatActivity with the contact's last-seen value, number and
            // status as extras, and finish() then closes this activity.
            final Intent intent = new Intent(this.activity.context, ChatActivity.class);
            intent.putExtra("contact_last_seen", this.contact.getLastSeen());
            intent.putExtra("contactNumber", this.contact.getNumber());
            intent.putExtra("contacttype", this.contact.getContactStatus());
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }
}
