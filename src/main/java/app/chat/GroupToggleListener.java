package app.chat;

import android.view.View;

import java.util.HashMap;

/**
 * Toggles one contact in or out of the group being built; type is the row's position in allItems.
 */
class GroupToggleListener
		implements View.OnClickListener {
	final ChatListFragment2.ContactAdapter owner;
	final int type;
	final ChatListFragment2.ContactAdapter.ContactViewHolder holder;

	GroupToggleListener(
			ChatListFragment2.ContactAdapter paramContactAdapter,
			int paramInt,
			ChatListFragment2.ContactAdapter.ContactViewHolder paramContactViewHolder) {
		owner = paramContactAdapter;
		type = paramInt;
		holder = paramContactViewHolder;
	}

	public void onClick(View view) {
		ContactData localContactData = owner.displayedContacts.get(type);
		localContactData.getContactStatus();
		// Whether the contact is already a member is decided by app user id in memberPhones, not
		// by number or name.
		if (!GroupCreateActivity.memberPhones
				.contains(localContactData.getAppUserId())) {
			GroupCreateActivity.selectedContactIds.add(localContactData
					.getNumber());
			GroupCreateActivity.selectedIds.add(localContactData.getName());
			GroupCreateActivity.memberPhones.add(localContactData.getAppUserId());
			HashMap<String, String> localHashMap = new HashMap<String, String>();
			localHashMap.put("no", localContactData.getAppUserId());
			localHashMap.put("type", ChatType.CHAT_SINGLE.toString());
			// Selected contacts are also queued as single-chat recipients.
			ChatListFragment2.contactMaps.add(localHashMap);
			String str = localContactData.getName() + ",";
			holder.selectIcon
					.setImageResource(2130837861);
		} else {
			GroupCreateActivity.selectedContactIds.remove(localContactData
					.getNumber());
			GroupCreateActivity.selectedIds.remove(localContactData.getName());
			GroupCreateActivity.memberPhones.remove(localContactData
					.getAppUserId());
			HashMap<String, String> localHashMap = new HashMap<String, String>();
			localHashMap.put("no", localContactData.getAppUserId());
			localHashMap.put("type", ChatType.CHAT_SINGLE.toString());
			ChatListFragment2.contactMaps.remove(localHashMap);
			holder.selectIcon
					.setImageResource(2130837863);
		}
		owner.fragment.adapter.notifyDataSetChanged();
		if (GroupCreateActivity.memberPhones.size() > 0) {
			// Label reads "   N/500", e.g. three members gives "   3/500".
			GroupCreateActivity.memberCountLabel.setText("   "
					+ GroupCreateActivity.memberPhones.size() + "/500");
		} else {
			GroupCreateActivity.memberCountLabel.setText(AppUtils.getStringResource(
					owner.fragment.context, 2131165643));
		}
	}
}
