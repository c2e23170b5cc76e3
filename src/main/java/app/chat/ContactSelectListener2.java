/*
 * Toggles one contact's membership in the static group selection when its row in
 * ContactListFragment's adapter is tapped, then redraws that list and updates the member counter.
 * Membership is decided by whether GroupCreateActivity.memberPhones holds the contact's UandmeId.
 * The number, name, id and a {no, type} map are added or removed together, so the four collections
 * stay in step.
 */
package app.chat;

import android.view.View;

import java.util.HashMap;

class ContactSelectListener2 implements View.OnClickListener {
    final ContactListFragment.ContactAdapter holder;
    final int position;

    ContactSelectListener2(ContactListFragment.ContactAdapter holder, int position) {
        this.holder = holder;
        this.position = position;

    }

    @Override
    public void onClick(View view) {
        ContactData data = holder.displayedContacts.get(this.position);
        data.getContactStatus();

        if (!GroupCreateActivity.memberPhones.contains(data.getUandmeId())) {
            GroupCreateActivity.selectedContactIds.add(data.getNumber());
            GroupCreateActivity.selectedIds.add(data.getName());
            GroupCreateActivity.memberPhones.add(data.getUandmeId());

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("no", data.getUandmeId());
            params.put("type", ChatType.CHAT_SINGLE.toString());
            ContactListFragment.selectedMembers.add(params);
            String member = data.getName() + ",";
        } else {
            GroupCreateActivity.selectedContactIds.remove(data.getNumber());
            GroupCreateActivity.selectedIds.remove(data.getName());
            GroupCreateActivity.memberPhones.remove(data.getUandmeId());

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("no", data.getUandmeId());
            params.put("type", ChatType.CHAT_SINGLE.toString());
            // A fresh map with the same two entries matches the one added earlier, because HashMap
            // equality compares entries.
            ContactListFragment.selectedMembers.remove(params);
        }


        holder.fragment.contactAdapter.notifyDataSetChanged();
        if (GroupCreateActivity.memberPhones.size() > 0) {
            // Three selected members show as "   3/500"; with none, the add-member text appears.
            GroupCreateActivity.memberCountLabel.setText("   " + GroupCreateActivity.memberPhones.size() + "/500");
        } else {
            GroupCreateActivity.memberCountLabel.setText(AppUtils.getStringResource(holder.fragment.context, R.string.add_member_text));
        }

    }
}
