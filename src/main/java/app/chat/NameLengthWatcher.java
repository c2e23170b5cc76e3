/*
 * Shows a toast when a single edit to the group name field inserts 25 or more characters.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;

class NameLengthWatcher implements TextWatcher {
	final GroupChatActivity owner;

	NameLengthWatcher(GroupChatActivity groupChatActivity) {
		owner = groupChatActivity;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
		// count is the length of the text just inserted, not the field's total. Typing one letter
		// at a time never triggers the toast; pasting 25 characters does.
		if ((count == 25) || (count > 25)) {
			AppUtils.showToast(owner.getApplicationContext(),
					AppUtils.getStringResource(owner.getApplicationContext(),
							2131165957));
		}
	}
}
