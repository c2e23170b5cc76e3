/*
 * Joins the group behind a chat list row. When online and the row's number matches a stored group,
 * it subscribes to the "Group/<number>" topic, marks the group joined in the database and switches
 * the row to its joined layout before a background task reports the join.
 */
package app.chat;

import android.view.View;
import android.widget.Toast;

class GroupOpenClickListener implements View.OnClickListener {

    final ChatOverview item;
    final ChatListAdapter owner;
    final ChatListAdapter.ViewHolder holder;

    GroupOpenClickListener(ChatListAdapter chatListAdapter, ChatOverview socialChatOverview, ChatListAdapter.ViewHolder viewHolder) {
        owner = chatListAdapter;
        item = socialChatOverview;
        holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkConnected(ChatListAdapter.context)) {
            (Toast.makeText(ChatListAdapter.context, AppUtils.getStringResource(ChatListAdapter.context, R.string.no_network), Toast.LENGTH_SHORT)).show();
            return;
        }
        String number = item.getContactNumber();
        // A null number or a number with no stored group both end in the same unknown-error toast.
        if (number != null) {
            GroupData gd = ChatListAdapter.database.getGroup(number);
            if (gd != null) {
                String str = "Group/" + number;
                MqttServiceController.subscribe(ChatListAdapter.context, str);
                ChatListAdapter.database.joinGroup(number);
                // The options and delete buttons are hidden and the time shown, which turns the
                // row into a joined row.
                holder.optionsView.setVisibility(View.GONE);
                holder.deleteView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.VISIBLE);
                // The last-seen text replaces the message line only when the draft is empty, so a
                // pending draft stays visible.
                if (item.getDraftText().length() == 0) (holder.messageView).setText(item.getLastSeenText());
                String valText;
                // A null date sets the time to an empty string, which clears any text the holder
                // showed before.
                if ((valText = item.getDate()) != null) (holder.timeView).setText(valText);
                else (holder.timeView).setText("");
                // The JOINED status is sent in the background after the row is updated.
                new GroupLeaveTask.GroupJoinTask(gd).execute();
                return;
            }
            AppUtils.showToast(ChatListAdapter.context, AppUtils.getStringResource(ChatListAdapter.context, R.string.unknown_error));
            return;
        }
        AppUtils.showToast(ChatListAdapter.context, AppUtils.getStringResource(ChatListAdapter.context, R.string.unknown_error));
    }

}
