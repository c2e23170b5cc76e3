/*
 * Handles a tap on one contact row in close-friends mode. It flips the contact's selected flag and
 * mirrors it into the activity's closeFriendChecked array and the row checkbox. It then keeps the
 * shared selectedList and closeFriendSelected lists in step and updates the check-all box. Each
 * listener is bound to one position and works through the shared FriendSelection object, so
 * state.contact ends up as the last tapped contact.
 */
package app.chat;

import android.view.View;

import java.util.ArrayList;

class FriendCheckListener implements View.OnClickListener {

	final ContactSelectActivity.FriendSelection state;
	final int position;
	final ContactSelectActivity.RowHolder holder;

	FriendCheckListener(ContactSelectActivity.FriendSelection state, int position,
			ContactSelectActivity.RowHolder rowHolder) {

		this.state = state;
		this.position = position;
		this.holder = rowHolder;
	}

	@Override
	public void onClick(final View view) {

		// In any mode other than "closeFrnds", a tap only sets state.contact and changes nothing
		// else.
		state.contact = state.contacts.get(position);

		if (state.type.equalsIgnoreCase("closeFrnds")) {
			if (!state.contact.isSelected()) {
				state.activity.closeFriendChecked[position] = true;
				state.contact.setSelected(true);
			} else {
				state.activity.closeFriendChecked[position] = false;
				state.contact.setSelected(false);

			}

			if (state.activity.closeFriendChecked != null) {
				
					if (state.activity.closeFriendChecked[position]) {
						holder.checkBox.setChecked(true);
					} else {
						holder.checkBox.setChecked(false);
					}
					
			}
			// Both lists are created together, and only when selectedList is still null.
			if (state.activity.selectedList == null) {
				state.activity.selectedList = new ArrayList<ContactData>();
				state.activity.closeFriendSelected = new ArrayList<ContactData>();
			}

			
			if (state.contact.isSelected()) {
				state.activity.selectedList.add(state.contact);
				state.activity.closeFriendSelected.add(state.contact);
			} else {
				if (state.activity.selectedList.contains(state.contact)) {
					state.activity.selectedList.remove(state.contact);
				}
			}
			if (!state.contact.isSelected()) {

				state.activity.closeFriendSelected.remove(state.contact);
			}
			// When every contact is selected, both branches check the box, whatever the title
			// says. Example: with 3 contacts and 2 selected, tapping the third gives 3 == 3 and
			// checks it; clearing any one gives 2 and clears it.
			if (state.activity.closeFriendSelected.size() == state.contacts
					.size()
					&& state.activity.titleView.getText().toString()
							.equalsIgnoreCase("Friends")) {
				state.activity.closeFriendCheckAll.setChecked(true);
			} else if (state.activity.closeFriendSelected.size() == state.contacts
					.size()
					&& !state.activity.titleView.getText().toString()
							.equalsIgnoreCase("Friends")) {
				state.activity.closeFriendCheckAll.setChecked(true);
			} else {
				state.activity.closeFriendCheckAll.setChecked(false);

			}
		}
	}
}
