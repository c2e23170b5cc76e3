/*
 * Toggles the selection of one item row on every tap, with no mode check. The new state goes into
 * itemChecked, the row checkbox, and the shared selectedList and itemSelected lists. Finally it
 * sets the item check-all box by comparing itemSelected with the activity's itemList.
 */
package app.chat;

import android.view.View;

import java.util.ArrayList;

class ItemCheckListener2 implements View.OnClickListener {

	final ContactSelectActivity.ItemSelection state;
	final int position;
	final ContactSelectActivity.RowHolder holder;

	ItemCheckListener2(ContactSelectActivity.ItemSelection state, int position,
			ContactSelectActivity.RowHolder rowHolder) {
		this.state = state;
		this.position = position;
		this.holder = rowHolder;
	}

	@Override
	public void onClick(final View view) {

		
		state.contact =  state.contacts.get(position);
		state.contact.isSelected();
		// The flag is flipped from its current value, so a second tap on the same row undoes the
		// first.
		if (state.contact.isSelected()) {
			state.activity.itemChecked[position] = false;
			
			state.contact.setSelected(false);
		} else {
			state.activity.itemChecked[position] = true;
			
			state.contact.setSelected(true);

		}
		if (state.activity.itemChecked != null) {
			if (state.activity.itemChecked[position]) {	
				
					holder.checkBox.setChecked(true);
				}else {
					holder.checkBox.setChecked(false);
				}
		}
			
			// itemSelected is created only in the same step as selectedList, when selectedList is
			// still null.
			if (state.activity.selectedList == null) {
				state.activity.selectedList = new ArrayList<ContactData>();
				state.activity.itemSelected = new ArrayList<ContactData>();
			}

			if (state.contact.isSelected()) {
				state.activity.selectedList.add(state.contact);
				state.activity.itemSelected.add(state.contact);
			} else {
				if (state.activity.selectedList.contains(state.contact)) {
					state.activity.selectedList.remove(state.contact);
				}
			}
			if (!state.contact.isSelected()) {

				state.activity.itemSelected.remove(state.contact);
			}			
			// The comparison is against activity.itemList, not state.contacts. For example, with 5
			// items, the box is checked only once all 5 are in itemSelected, and either title
			// branch checks it.
			if (state.activity.itemSelected.size() == state.activity.itemList
					.size()
					&& state.activity.titleView.getText().toString()
							.equalsIgnoreCase("Friends")) {
				state.activity.itemCheckAll.setChecked(true);
			} else if (state.activity.itemSelected.size() == state.activity.itemList
					.size()
					&& !(state.activity.titleView.getText().toString()
							.equalsIgnoreCase("Friends"))) {
				state.activity.itemCheckAll.setChecked(true);
			} else {
				state.activity.itemCheckAll.setChecked(false);

			}
	}
}
