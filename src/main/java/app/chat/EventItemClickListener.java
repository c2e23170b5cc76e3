/*
 * Toggles one contact in the shared invitee list when its row in the contact picker is clicked.
 * The contact's number is added to or removed from EventEditActivity's static selectedContacts,
 * the row's check icon flips, and the ContactLabels counter shows the new count out of 500. The
 * adapter is refreshed after every click except on a blocked contact.
 */
package app.chat;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

class EventItemClickListener implements View.OnClickListener {

    private final ContactsFragment.ContactAdapter.ContactHolder viewHolder;
    private final ContactsFragment.ContactAdapter adapter;
    /**
     * The row index is fixed when the listener is made, and the contact is looked up by it in
     * visibleContacts on each click.
     */
    private final int position;

    EventItemClickListener(final ContactsFragment.ContactAdapter adapter, final int position, final ContactsFragment.ContactAdapter.ContactHolder viewHolder) {

        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {

        ContactData selectedContact = adapter.visibleContacts.get(position);

        if (selectedContact != null) {

            // Blocked contacts are never toggled; a toast names them and the method returns before
            // notifyDataSetChanged.
            if (selectedContact.isBlocked()) {

                final String txt_info1 = AppUtils.getStringResource(adapter.fragment.context, R.string.txt_info_maximum_selection);
                AppUtils.showToast(adapter.fragment.context, txt_info1 + " " + selectedContact.getName());
                return;

            } else {

                // A contact with no number is neither added nor removed, though the adapter is
                // still refreshed.
                if (selectedContact.getNumber() != null) {

                    // Membership is tested on a HashSet copy, while the add and the remove go to
                    // the shared collection itself.
                    Set<String> contactsSet = new HashSet<>();
                    contactsSet.addAll(EventEditActivity.selectedContacts);

                    if (contactsSet.contains(selectedContact.getNumber())) {
                        EventEditActivity.selectedContacts.remove(selectedContact.getNumber());
                        viewHolder.checkIcon.setImageResource(R.drawable.circle_check_empty);
                    } else {
                        EventEditActivity.selectedContacts.add(selectedContact.getNumber());
                        viewHolder.checkIcon.setImageResource(R.drawable.icon_tick_big);
                    }

                    // Three selected contacts show "   3/500". At zero the label shows the
                    // txt_contacts string instead, and its visibility is left as it was.
                    if (EventEditActivity.selectedContacts.size() > 0) {
                        ContactLabels.maybeCountView.setVisibility(View.VISIBLE);
                        ContactLabels.maybeCountView.setText("   " + EventEditActivity.selectedContacts.size() + "/500");
                    } else {
                        final String txt_contacts = AppUtils.getStringResource(adapter.fragment.context, R.string.txt_contacts);
                        ContactLabels.maybeCountView.setText(txt_contacts);
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();

    }
}
