/*
 * Click handler for a group row that opens that group's chat screen through MainActivity. It looks
 * up the group in the adapter's list at the position captured at bind time and passes its name and
 * id with the CHAT_GROUP type. When the device flag is not set, it also shows the fragment
 * container and hides the pager frame.
 */
package app.chat;

import android.os.Bundle;
import android.view.View;

class GroupRowClickListener implements View.OnClickListener {
    final GroupListAdapter adapter;
    final int position;

    GroupRowClickListener(GroupListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("contactName", this.adapter.groups.get(this.position).getGroupName());
        bundle.putString("contactNumber", this.adapter.groups.get(this.position).getGroupId());
        bundle.putString("chatType", ChatType.CHAT_GROUP.toString());
        MainActivity.instance.showChatScreen(bundle);
        if(!AppUtils.isDeviceFlagSet(this.adapter.context)) {
            MainActivity.fragmentContainer.setVisibility(View.VISIBLE);
            MainActivity.pagerFrame.setVisibility(View.GONE);
        }
    }
}
