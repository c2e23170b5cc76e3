/*
 * Handles a click on a friends-list row by toggling that contact's selection. Whether selectedIds
 * holds the user id decides the direction. Selecting adds the number, name and id to the
 * BroadcastData lists, adds a map entry to contactEntries and shows the check icon. Deselecting
 * reverses this. Afterwards the adapter rebinds and the header shows the count.
 */
package app.chat;

import android.view.View;

import java.util.HashMap;

class SelectToggleListener implements View.OnClickListener{
    final FriendsFragment.FriendsAdapter.ItemHolder holder;
    final FriendsFragment.FriendsAdapter parent;
    /**
     * The position is fixed when the listener is built, and the item is looked up in
     * parent.itemList at click time.
     */
    final int position;

    SelectToggleListener(FriendsFragment.FriendsAdapter parent, int position, FriendsFragment.FriendsAdapter.ItemHolder holder){
        this.parent = parent;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ContactData item = parent.itemList
                .get(position);

        // Membership is keyed by user id; the other lists follow that decision.
        if (!BroadcastData.selectedIds.contains(item.getUserId())) {
            BroadcastData.friendIds.add(item.getNumber());
            BroadcastData.coworkerIds.add(item.getName());
            BroadcastData.selectedIds.add(item.getUserId());
            HashMap<String, String> entry = new HashMap<String, String>();
            entry.put("no", item.getUserId());
            entry.put("type", ChatType.CHAT_SINGLE.toString());

            FriendsFragment.contactEntries.add(entry);
            String contactId = item.getName() + ",";
            holder.checkView
                    .setImageResource(R.drawable.login_check);
        } else {
            holder.checkView
                    .setImageResource(R.drawable.selection_icon);
            BroadcastData.friendIds.remove(item.getNumber());
            BroadcastData.coworkerIds.remove(item.getName());
            BroadcastData.selectedIds.remove(item.getUserId());
            // A new map works for removal because HashMap equality compares key-value pairs. A map
            // with the same "no" and "type" equals the one added on selection.
            HashMap<String, String> entry = new HashMap<String, String>();
            entry.put("no", item.getUserId());
            entry.put("type", ChatType.CHAT_SINGLE.toString());
            FriendsFragment.contactEntries.remove(entry);
        }
        // Rebinds every row so the check icons match the shared selection.
        parent.notifyDataSetChanged();
        // For example, three selections show "   3/500". Zero shows the at-least-one-selection
        // message.
        if(BroadcastData.selectedIds.size()>0)
            BroadcastData.headerText.setText("   "+BroadcastData.selectedIds.size()+"/500");
        else
            BroadcastData.headerText.setText(AppUtils.getStringResource(parent.fragment.context, R.string.at_least_one_selection));
    }
}
