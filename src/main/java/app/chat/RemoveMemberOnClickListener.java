/*
 * Click handler that removes its member from the activity's chat only when that member's admin
 * flag is set; clicks on any non-admin member do nothing.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.groupchat.GroupMemberDetails;

class RemoveMemberOnClickListener implements View.OnClickListener {
    final GroupChatActivity2 activity;
    final GroupMemberDetails member;

    RemoveMemberOnClickListener(final GroupChatActivity2 groupChatActivity, final GroupMemberDetails groupMemberDetails) {
        this.activity = groupChatActivity;
        this.member = groupMemberDetails;
    }

    @Override
    public void onClick(final View view) {
        if (this.member.isAdmin()) {
            this.activity.removeMember(this.activity.chatId, this.member);
        }
    }
}
