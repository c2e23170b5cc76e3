/*
 * Handles a tap on one contact row in coworkers mode. It toggles the contact's selected flag and
 * mirrors it into groupChecked and the row checkbox. It then adds the contact to or removes it
 * from the shared selectedList and groupSelected lists and sets the group check-all box. State is
 * shared through the GroupSelection object, which this listener reads by its fixed position.
 */
package app.chat;

import android.view.View;

import java.util.ArrayList;

class GroupCheckListener implements View.OnClickListener {

	final ContactSelectActivity.GroupSelection state;
	final int position;
	final ContactSelectActivity.RowHolder holder;

	GroupCheckListener(ContactSelectActivity.GroupSelection state, int position,
			ContactSelectActivity.RowHolder rowHolder) {

		this.state = state;
		this.position = position;
		this.holder = rowHolder;
	}

	@Override
	public void onClick(final View view) {

		state.contact = state.contacts.get(position);
		// Taps in other modes still record state.contact but change no selection.
		if (state.type.equalsIgnoreCase("coworkers")) {
			state.contact.isSelected();
			if (!state.contact.isSelected()) {
				state.activity.groupChecked[position] = true;
				state.contact.setSelected(true);
			} else {
				state.activity.groupChecked[position] = false;
				state.contact.setSelected(false);

			}

			if (state.activity.groupChecked != null) {
				if (state.activity.groupChecked[position]) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}
			// groupSelected is created only alongside selectedList, when selectedList has not been
			// created yet.
			if (state.activity.selectedList == null) {
				state.activity.selectedList = new ArrayList<ContactData>();
				state.activity.groupSelected = new ArrayList<ContactData>();
			}

			if (state.contact.isSelected()) {
				state.activity.selectedList.add(state.contact);
				state.activity.groupSelected.add(state.contact);
			} else {
				if (state.activity.selectedList.contains(state.contact)) {
					state.activity.selectedList.remove(state.contact);
				}
			}
			if (!state.contact.isSelected()) {

				state.activity.groupSelected.remove(state.contact);
			}
			// The check-all box is checked exactly when groupSelected holds as many entries as
			// there are contacts; the title test picks between two branches that both check it.
			// Example: with 4 contacts, the fourth selection checks it.
			if (state.activity.groupSelected.size() == state.contacts.size()
					&& state.activity.titleView.getText().toString()
							.equalsIgnoreCase("Friends")) {
				state.activity.groupCheckAll.setChecked(true);
			} else if (state.activity.groupSelected.size() == state.contacts
					.size()
					&& !state.activity.titleView.getText().toString()
							.equalsIgnoreCase("Friends")) {
				state.activity.groupCheckAll.setChecked(true);
			} else {
				state.activity.groupCheckAll.setChecked(false);

			}
		}
	}

}
