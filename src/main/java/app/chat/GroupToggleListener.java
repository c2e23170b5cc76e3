/*
 * Adds a contact to the new group's selection when its row is tapped, or removes it if it is
 * already selected. Whether it counts as selected depends on its app user id in
 * GroupCreateActivity.memberPhones. The static selection collections in GroupCreateActivity and
 * ChatListFragment2 are updated together, then the row icon, the list and the member count label
 * are refreshed.
 */
package app.chat;

import android.view.View;

import java.util.HashMap;

class GroupToggleListener
		implements View.OnClickListener {
	final ChatListFragment2.ContactAdapter owner;
	final int type;
	final ChatListFragment2.ContactAdapter.ContactViewHolder holder;

	GroupToggleListener(
			ChatListFragment2.ContactAdapter adapter,
			int position,
			ChatListFragment2.ContactAdapter.ContactViewHolder holder) {
		owner = adapter;
		type = position;
		this.holder = holder;
	}

	public void onClick(View view) {
		ContactData contact = owner.displayedContacts.get(type);
		contact.getContactStatus();
		// Not yet selected: the number, name, id and a {no, type} map are all added, and the row
		// gets the selected icon.
		if (!GroupCreateActivity.memberPhones
				.contains(contact.getAppUserId())) {
			GroupCreateActivity.selectedContactIds.add(contact
					.getNumber());
			GroupCreateActivity.selectedIds.add(contact.getName());
			GroupCreateActivity.memberPhones.add(contact.getAppUserId());
			HashMap<String, String> contactMap = new HashMap<String, String>();
			contactMap.put("no", contact.getAppUserId());
			contactMap.put("type", ChatType.CHAT_SINGLE.toString());
			ChatListFragment2.contactMaps.add(contactMap);
			String str = contact.getName() + ",";
			holder.selectIcon
					.setImageResource(2130837861);
		} else {
			GroupCreateActivity.selectedContactIds.remove(contact
					.getNumber());
			GroupCreateActivity.selectedIds.remove(contact.getName());
			GroupCreateActivity.memberPhones.remove(contact
					.getAppUserId());
			// A fresh map with the same two entries equals the one added earlier, because HashMap
			// equality compares entries, so the remove call matches it.
			HashMap<String, String> contactMap = new HashMap<String, String>();
			contactMap.put("no", contact.getAppUserId());
			contactMap.put("type", ChatType.CHAT_SINGLE.toString());
			ChatListFragment2.contactMaps.remove(contactMap);
			holder.selectIcon
					.setImageResource(2130837863);
		}
		owner.fragment.adapter.notifyDataSetChanged();
		if (GroupCreateActivity.memberPhones.size() > 0) {
			// For example, three selected members show as "   3/500"; with none, a string resource
			// is shown instead.
			GroupCreateActivity.memberCountLabel.setText("   "
					+ GroupCreateActivity.memberPhones.size() + "/500");
		} else {
			GroupCreateActivity.memberCountLabel.setText(AppUtils.getStringResource(
					owner.fragment.context, 2131165643));
		}
	}
}
