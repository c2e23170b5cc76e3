/*
 * Toggles a tapped contact's number in the shared EventEditActivity.selectedContacts collection,
 * swaps the row's tick icon and refreshes the shared selection-count label. Blocked contacts are
 * not toggled, and a toast naming them is shown instead. The adapter, row position and view holder
 * are fixed when the listener is built for a row.
 */
package app.chat;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

class ContactToggleListener implements View.OnClickListener {
    final FriendsFragment2.FriendsAdapter adapter;
    final int position;
    final FriendsFragment2.FriendsAdapter.FriendViewHolder holder;

    ContactToggleListener(FriendsFragment2.FriendsAdapter friendsAdapter, int i, FriendsFragment2.FriendsAdapter.FriendViewHolder viewHolder) {
        adapter = friendsAdapter;
        position = i;
        holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        // The row is read by the position captured at construction, not by where the holder sits
        // now.
        ContactData contact = adapter.allRows.get(position);
        if (contact != null) {
            if (contact.isBlocked()) {
                AppUtils.showToast(adapter.fragment.context, AppUtils.getStringResource(adapter.fragment.context, R.string.attended_blocked) + " " + contact.getName());
                return;
            } else if (contact.getNumber() != null) {
                // Membership is tested on a HashSet holding the selection's elements, and the add
                // or remove then acts on the shared collection itself.
                Set<String> selectedNumbers = new HashSet<>();
                selectedNumbers.addAll(EventEditActivity.selectedContacts);
                // A number already selected is removed and its tick turns grey; otherwise it is
                // added and the tick turns black.
                if (selectedNumbers.contains(contact.getNumber())) {
                    EventEditActivity.selectedContacts.remove(contact.getNumber());
                    holder.selectIcon.setImageResource(R.drawable.grey_tick);
                } else {
                    holder.selectIcon.setImageResource(R.drawable._blacktick);
                    EventEditActivity.selectedContacts.add(contact.getNumber());
                }
                // The fragment's current adapter redraws every row so other views of the same
                // contact agree.
                adapter.fragment.adapter.notifyDataSetChanged();
                // Three selected numbers show "   3/500"; with none, the prompt text is set but
                // the label's visibility is left unchanged.
                if (EventEditActivity.selectedContacts.size() > 0) {
                    ContactLabels.maybeCountView.setVisibility(View.VISIBLE);
                    ContactLabels.maybeCountView.setText("   " + EventEditActivity.selectedContacts.size() + "/500");
                    return;
                }
                ContactLabels.maybeCountView.setText(AppUtils.getStringResource(adapter.fragment.context, R.string.new_select_contacts));
            }
        }
    }
}
