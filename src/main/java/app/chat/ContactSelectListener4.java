/*
 * Toggles one contact in the broadcast recipient selection when its row is clicked. It keeps the
 * static id sets in BroadcastData and BroadcastFragment.broadcastList in step, then refreshes the
 * list and the header count.
 */
package app.chat;

import android.view.View;

import java.util.HashMap;

class ContactSelectListener4 implements View.OnClickListener
{
	final BroadcastFragment.ContactsAdapter adapter;
	final int position;

	ContactSelectListener4(BroadcastFragment.ContactsAdapter contactsAdapter, int pos) 
	{
		adapter = contactsAdapter;
		position = pos;
	}

	@Override
	public void onClick(View v) 
	{
		ContactData contact = adapter.displayItems.get(position);
		String status = contact.getContactStatus();
		String grpName = "";
		// The chat user id is the membership key; the number and name sets are updated alongside
		// it.
		if(!BroadcastData.selectedIds.contains(contact.getChatUserId()))
		{
			BroadcastData.friendIds.add(contact.getNumber());
			BroadcastData.coworkerIds.add(contact.getName());
			BroadcastData.selectedIds.add(contact.getChatUserId());

			HashMap<String, String> itemMap = new HashMap<String, String>();
			itemMap.put("no", contact.getChatUserId());
			itemMap.put("type", ChatType.CHAT_SINGLE.toString());
			BroadcastFragment.broadcastList.add(itemMap);
			grpName = contact.getName()+",";
		}
		else
		{
			BroadcastData.friendIds.remove(contact.getNumber());
			BroadcastData.coworkerIds.remove(contact.getName());
			BroadcastData.selectedIds.remove(contact.getChatUserId());

			HashMap<String, String> itemMap = new HashMap<String, String>();
			itemMap.put("no", contact.getChatUserId());
			itemMap.put("type", ChatType.CHAT_SINGLE.toString());
			// A new map with equal keys and values is enough, because HashMap equality compares
			// entries, so the stored map is found.
			BroadcastFragment.broadcastList.remove(itemMap);
		}
		BroadcastFragment.adapter.notifyDataSetChanged();
		if(BroadcastData.selectedIds.size() > 0)
		{
			// The header shows the selected count out of 500; for example, three recipients give "
			// 3/500".
			BroadcastData.headerText.setText("   "+BroadcastData.selectedIds.size()+"/500");
		}
		else
		{
			BroadcastData.headerText.setText(AppUtils.getStringResource(v.getContext(), R.string.broadcast_title));
		}
	}

}
