/*
 * Opens a group chat by broadcasting the group's name and id on ChatActivity's main activity
 * action, then closes the current chat.
 */
package app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class GroupChatClickListener implements View.OnClickListener {
    final ChatActivity owner;
    final GroupData group;

    GroupChatClickListener(ChatActivity activity, GroupData groupData) {
        owner = activity;
        group = groupData;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens while the current contact is blocked.
        if (!owner.contact.isBlocked()) {
            Intent intent1 = new Intent(owner.mainActivityAction);
            Bundle bundle = new Bundle();
            // Removes every "Group/" in the id, e.g. "Group/42" becomes "42".
            String groupId = group.getGroupId().replace("Group/", "");
            bundle.putString("contactName", group.getGroupName());
            bundle.putString("contactNumber", groupId);
            bundle.putBoolean("isGroup", true);
            bundle.putString("chatType", ChatType.CHAT_GROUP.toString());
            intent1.putExtras(bundle);
            owner.sendBroadcast(intent1);
            owner.finish();
        }
    }
}
