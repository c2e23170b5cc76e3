/*
 * Broadcast receiver that reloads group details from the activity's repository and updates the
 * title, avatar and icon flag on screen. Message-arrived broadcasts refresh the record keyed by
 * groupId; separately, whenever the activity's hasPendingAvatar flag is set, a broadcast redraws
 * the avatar from the record keyed by selectedUserId. Both paths overwrite the activity's shared
 * groupInfo map.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class GroupInfoReceiver extends BroadcastReceiver {
    private String groupName;
    final GroupChatActivity2 activity;

    GroupInfoReceiver(final GroupChatActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if ("com.galsano.gwc.service.messagearrived".equals(intent.getAction())) {
            // A message-arrived intent without extras ends the whole call, so the pending-avatar
            // step below is skipped as well.
            if (intent.getExtras() == null) {
                return;
            }
            this.activity.groupInfo = this.activity.chatRepo.loadGroupInfo(this.activity.groupId);
            if (this.activity.groupInfo != null) {
                final String name = this.activity.groupInfo.get("GroupName");
                if (name != null && !TextUtils.isEmpty(name)) {
                    this.groupName = name;
                    this.activity.titleView.setText("" + this.groupName);
                }
                final String contactNumbers = this.activity.groupInfo.get("GroupContactNos");
                // hasIcon is reset first so it ends up true only when the freshly loaded record
                // has a non-empty icon.
                this.activity.hasIcon = false;
                final String groupIcon = this.activity.groupInfo.get("GroupIcon");
                if (groupIcon != null && !TextUtils.isEmpty(groupIcon)) {
                    this.activity.hasIcon = true;
                }
                MainApplication.setInitialsAvatar(groupIcon, this.activity.avatarView, 200, 200, this.activity.initialsView, name, 2, true);
            }
        }
        if (this.activity.hasPendingAvatar) {
            this.activity.groupInfo = this.activity.chatRepo.loadGroupInfo(this.activity.selectedUserId);
            if (this.activity.groupInfo != null) {
                MainApplication.setInitialsAvatar(this.activity.groupInfo.get("GroupIcon"), this.activity.avatarView, 200, 200, this.activity.initialsView, this.activity.groupInfo.get("GroupName"), 2, true);
            }
        }
    }
}
