/*
 * Handles a tap on a contact row according to the mode the adapter gave it. Modes 0 to 2 take the
 * tapped contact from a list chosen by mode, using the view's id as the index, and broadcast a
 * request to open a single chat with it. After that, every activity in AppUtils.activityGroupThree
 * and the hosting screen are finished. Mode 3 instead toggles the contact's selection in the
 * recommended list and refreshes the select-all box and the selection count, and the screen stays
 * open.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ContactActionListener implements View.OnClickListener {
	final int mMode;
	final VisibilityActivity.ViewHolder viewHolder;
	final VisibilityActivity.ContactsAdapter contactsHolder;

	ContactActionListener(VisibilityActivity.ContactsAdapter contactsHolder2,
			int mode, VisibilityActivity.ViewHolder viewHolder) {
		this.contactsHolder = contactsHolder2;
		this.mMode = mode;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(View v) {

		String chatTitle;
		String contactName;
		String profilePic;
		ChatType chatType;
		// The navigation drawer is closed first, in every mode, whenever MainActivity has one.
		if (MainActivity.drawerLayout != null) {
			MainActivity.drawerLayout.closeDrawers();
		}

		// Every branch needs selectedContact to be non-null already, even though it is replaced at
		// once. If it is null, no branch runs, but outside mode 3 the activities at the end are
		// still finished.
		if (mMode == 0
				&& contactsHolder.currentItem != null) {
			int id = v.getId();
			contactsHolder.currentItem = contactsHolder.coworkerItems
					.get(id);
			// The broadcast goes out through the context, with the fragment's
			// MAIN_FRAGMENT_CLASS_NAME as its action. The contactName variable actually holds the
			// phone number, which is sent as contactNumber, while the name is sent as contactName.
			Intent intent = new Intent(contactsHolder.fragment.MAIN_FRAGMENT_CLASS_NAME);
			Bundle bundle = new Bundle();
			chatTitle = contactsHolder.currentItem.getName();
			contactName = contactsHolder.currentItem.getNumber();
			profilePic = "";
			chatType = ChatType.CHAT_SINGLE;
			bundle.putString("contactName", chatTitle);
			bundle.putString("contactNumber", contactName);
			bundle.putString("contactProfilePic", profilePic);

			bundle.putString("chatType", chatType.toString());
			intent.putExtras(bundle);
			contactsHolder.context.sendBroadcast(intent);
		} else if (mMode == 1
				&& contactsHolder.currentItem != null) {

			int id = v.getId();

			// Mode 1 reads from the fragment's contactsList rather than from one of the adapter's
			// lists.
			contactsHolder.currentItem = contactsHolder.fragment.contactsList
					.get(id);
			Intent intent = new Intent(contactsHolder.fragment.MAIN_FRAGMENT_CLASS_NAME);
			Bundle bundle = new Bundle();
			chatTitle = contactsHolder.currentItem.getName();
			contactName = contactsHolder.currentItem.getNumber();
			profilePic = "";
			chatType = ChatType.CHAT_SINGLE;
			bundle.putString("contactName", chatTitle);
			bundle.putString("contactNumber", contactName);
			bundle.putString("contactProfilePic", profilePic);

			bundle.putString("chatType", chatType.toString());
			intent.putExtras(bundle);
			contactsHolder.context.sendBroadcast(intent);
		} else if (mMode == 2
				&& contactsHolder.currentItem != null) {

			int id = v.getId();
			if (contactsHolder.fragment.listMode
					.equals("coworker")) {
				contactsHolder.currentItem = contactsHolder.coworkerInviteItems
						.get(id);
			} else {
				contactsHolder.currentItem = contactsHolder.friendItems
						.get(id);
			}

			// Mode 2 sends nothing when the picked item has no number, yet the screen is still
			// finished below.
			if (contactsHolder.currentItem != null
					&& contactsHolder.currentItem.getNumber() != null) {

				Intent intent = new Intent(contactsHolder.fragment.MAIN_FRAGMENT_CLASS_NAME);
				Bundle bundle = new Bundle();
				chatTitle = contactsHolder.currentItem.getName();
				contactName = contactsHolder.currentItem.getNumber();
				profilePic = "";
				chatType = ChatType.CHAT_SINGLE;
				bundle.putString("contactName", chatTitle);
				bundle.putString("contactNumber", contactName);
				bundle.putString("contactProfilePic", profilePic);

				bundle.putString("chatType", chatType.toString());
				intent.putExtras(bundle);
				contactsHolder.context.sendBroadcast(intent);
			}

		} else if (mMode == 3
				&& contactsHolder.currentItem != null) {
			int id = v.getId();
			// Mode 3 uses recommendedItems. The toggle keeps the item's selected flag and its
			// presence in selectedContacts in step.
			contactsHolder.currentItem = contactsHolder.recommendedItems.get(id);
			if (contactsHolder.currentItem.isSelected()) {

				contactsHolder.fragment.selectedContacts
						.remove(contactsHolder.currentItem);

				contactsHolder.currentItem.setSelected(false);
			} else {

				contactsHolder.currentItem.setSelected(true);

				contactsHolder.fragment.selectedContacts
						.add(contactsHolder.currentItem);
			}
			viewHolder.selectBox
					.setChecked(contactsHolder.currentItem.isSelected());
			// Select-all is cleared and then checked again only when every recommended item is
			// selected. With 3 recommended items and 2 selected it stays unchecked, and selecting
			// the third checks it.
			contactsHolder.fragment.selectAllFlag = false;
			contactsHolder.fragment.selectAllCheckbox
					.setChecked(contactsHolder.fragment.selectAllFlag);
			if (contactsHolder.fragment.selectedContacts.size() == contactsHolder.recommendedItems
					.size()) {
				contactsHolder.fragment.selectAllFlag = true;
				contactsHolder.fragment.selectAllCheckbox
						.setChecked(contactsHolder.fragment.selectAllFlag);
			} else {
				contactsHolder.fragment.selectAllCheckbox.setChecked(false);
			}

			// Both branches build the same label: the count, then the contacts and selected
			// strings, joined by spaces. With 2 selected the label starts with "2 ".
			if (contactsHolder.fragment.selectedContacts.size() < 1) {
				contactsHolder.fragment.selectionCountText.setText("0 "
						+ AppUtils.getStringResource(contactsHolder.fragment,
								R.string.contacts) + " "
						+ AppUtils.getStringResource(contactsHolder.fragment,
								R.string.selected));
			} else {
				contactsHolder.fragment.selectionCountText
						.setText(contactsHolder.fragment.selectedContacts.size()
								+ " "
								+ AppUtils
										.getStringResource(
												contactsHolder.fragment,
												R.string.contacts)
								+ " "
								+ AppUtils
										.getStringResource(
												contactsHolder.fragment,
												R.string.selected));
			}
		}

		// This runs for every mode except 3, including when no branch matched.
		if (mMode != 3) {
			// Each activity in the shared group is finished first, then the hosting screen.
			for (Activity activity : AppUtils.activityGroupThree) {
				activity.finish();
			}
			contactsHolder.fragment.finish();
		}
	}
}
