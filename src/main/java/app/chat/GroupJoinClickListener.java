package app.chat;

import android.view.View;
import android.widget.Toast;

/**
 * Leaves a listed group (the row's delete button). With no network a short toast shows. A null number or a group missing from
 * the database gives the unknown-error toast.
 */
class GroupJoinClickListener implements View.OnClickListener {

    final ChatOverview item;
    final ChatListAdapter owner;


    GroupJoinClickListener(ChatListAdapter chatListAdapter, ChatOverview socialChatOverview) {
        owner = chatListAdapter;
        item = socialChatOverview;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkConnected(ChatListAdapter.context)) {
            (Toast.makeText(ChatListAdapter.context, AppUtils.getStringResource(ChatListAdapter.context, R.string.no_network), Toast.LENGTH_SHORT)).show();
            return;
        }
        String number = item.getContactNumber();
        if (number != null) {
            GroupData gd = ChatListAdapter.database.getGroup(number);
            if (gd != null) {
                if (item.getDate() == null) {
                }
                // The task gets both the number and the stored group record.
                new GroupLeaveTask(number, gd).execute();
                return;
            }
            AppUtils.showToast(ChatListAdapter.context, AppUtils.getStringResource(ChatListAdapter.context, R.string.unknown_error));
            return;
        }
        AppUtils.showToast(ChatListAdapter.context, AppUtils.getStringResource(ChatListAdapter.context, R.string.unknown_error));
    }
}
