/*
 * Reloads the joined groups when the local "loadgroups" broadcast arrives. It replaces
 * SearchHost.groups, switches between the grid and the empty view, and gives the grid a new
 * GroupListAdapter.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class GroupsReloadReceiver extends BroadcastReceiver {
    final SearchHost owner;

    GroupsReloadReceiver(SearchHost searchHost) {
        owner = searchHost;
    }

    public void onReceive(Context context, Intent intent) {
        if (owner.groups != null) owner.groups.clear();
        owner.groups = owner.groupRepository.getJoinedGroups();
        // A null or empty result shows the empty view, but the adapter is still reset.
        if (owner.groups == null || owner.groups.size() <= 0) {
            owner.groupList.setVisibility(View.GONE);
            owner.emptyView.setVisibility(View.VISIBLE);
        } else {
            owner.groupList.setVisibility(View.VISIBLE);
            owner.emptyView.setVisibility(View.GONE);
        }
        owner.groupList.setAdapter(new GroupListAdapter(owner.context, owner.groups));
    }
}
