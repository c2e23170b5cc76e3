/*
 * Result callback that, on success and with a network connection, calls promoteMember for the
 * stored user id and member; offline it shows a string resource through the activity's notifier,
 * and failure is ignored.
 */
package app.chat;

import com.galsano.gwc.groupchat.GroupMemberDetails;

class MemberActionCallback implements ResultCallback {
    final GroupChatActivity2 activity;
    final String userId;
    final GroupMemberDetails member;

    MemberActionCallback(final GroupChatActivity2 groupChatActivity, final String userId, final GroupMemberDetails member) {
        this.activity = groupChatActivity;
        this.userId = userId;
        this.member = member;
    }

    @Override
    public void onSuccess() {
        if (AppUtils.isNetworkConnected(this.activity.context)) {
            this.activity.promoteMember(this.userId, this.member);
        }
        else {
            this.activity.notifier.show(AppUtils.getStringResource(this.activity.context, 2131166273));
        }
    }

    @Override
    public void onFailure() {
    }
}
