/*
 * Ordinary click handler (View.OnClickListener) that removes the bound member from the activity's
 * chat identified by chatId on every click, with no check or confirmation.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.groupchat.GroupMemberDetails;

class MemberLongClickListener implements View.OnClickListener {
    final GroupChatActivity2.ViewBinder binder;
    final GroupMemberDetails member;

    MemberLongClickListener(final GroupChatActivity2.ViewBinder binder, final GroupMemberDetails groupMemberDetails) {
        this.binder = binder;
        this.member = groupMemberDetails;
    }

    @Override
    public void onClick(final View view) {
        this.binder.activity.removeMember(this.binder.activity.chatId, this.member);
    }
}
