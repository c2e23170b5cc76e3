/*
 * On click, empties the ProfileEditActivity's email field and hides its clear-email button,
 * reading both views from the activity at click time.
 */
package app.chat;

import android.view.View;

class ClearFirstFieldListener2 implements View.OnClickListener {
	final ProfileEditActivity parent;

	ClearFirstFieldListener2(ProfileEditActivity profileEditActivity) {
		parent = profileEditActivity;
	}

	@Override
	public void onClick(View v) {
		parent.emailEdit.setText("");
		parent.clearEmailButton.setVisibility(View.GONE);
	}
}
