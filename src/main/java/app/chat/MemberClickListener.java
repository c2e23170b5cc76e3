/*
 * Click handler for a member row configured at construction: with ignoreClick set it does nothing,
 * with startChat set it opens a chat with the user, otherwise it removes the member from the
 * activity's chat.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.groupchat.GroupMemberDetails;

class MemberClickListener implements View.OnClickListener {
    final GroupChatActivity2.ViewBinder binder;
    final boolean ignoreClick;
    final boolean startChat;
    final String userId;
    final GroupMemberDetails member;

    MemberClickListener(final GroupChatActivity2.ViewBinder binder, final boolean ignoreClick, final boolean startChat, final String userId, final GroupMemberDetails member) {
        this.binder = binder;
        this.ignoreClick = ignoreClick;
        this.startChat = startChat;
        this.userId = userId;
        this.member = member;
    }

    @Override
    public void onClick(final View view) {
        if (!this.ignoreClick) {
            if (this.startChat) {
                // selectedUserId is stored before the chat starts so it matches the user whose
                // chat is being opened.
                this.binder.activity.selectedUserId = this.userId;
                this.binder.activity.startChatWithUser(this.userId);
            }
            else {
                this.binder.activity.removeMember(this.binder.activity.chatId, this.member);
            }
        }
    }
}
