/*
 * Result callback for a group operation: either outcome is acted on only while the device has a
 * network connection, and otherwise a string resource is shown as a short toast.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Intent;
import android.widget.Toast;

class GroupCreatedCallback implements ResultCallback {
    final GroupChatActivity2 activity;
    final String groupName;

    GroupCreatedCallback(final GroupChatActivity2 groupChatActivity, final String groupName) {
        this.activity = groupChatActivity;
        this.groupName = groupName;
    }

    @Override
    public void onSuccess() {
        // On success the new name is applied to the activity before the group status is updated
        // and a local broadcast with the groupcreated action goes out to in-app receivers.
        if (AppUtils.isNetworkConnected(this.activity.context)) {
            this.activity.setGroupName(this.groupName);
            this.activity.chatRepo.updateGroupStatus(this.activity.groupId);
            LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("com.galsano.gwc.fragment.groupcreated"));
        }
        else {
            Toast.makeText(this.activity.context, AppUtils.getStringResource(this.activity.context, 2131166273), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure() {
        if (AppUtils.isNetworkConnected(this.activity.context)) {
            // On failure the activity refreshes the group instead of applying the name, then does
            // the same status update and broadcast.
            this.activity.refreshGroup();
            this.activity.chatRepo.updateGroupStatus(this.activity.groupId);
            LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("com.galsano.gwc.fragment.groupcreated"));
        }
        else {
            Toast.makeText(this.activity.context, AppUtils.getStringResource(this.activity.context, 2131166273), Toast.LENGTH_SHORT).show();
        }
    }
}
