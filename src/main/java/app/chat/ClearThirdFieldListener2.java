/*
 * On click, empties the activity's Facebook email field and hides its matching clear button, using
 * the activity passed to the constructor.
 */
package app.chat;

import android.view.View;

class ClearThirdFieldListener2 implements View.OnClickListener {
	final ProfileEditActivity parent;

	ClearThirdFieldListener2(ProfileEditActivity profileEditActivity2) {
		parent = profileEditActivity2;
	}

	@Override
	public void onClick(View v) {
		parent.fbEmailEdit.setText("");
		parent.clearFbButton.setVisibility(View.GONE);
	}
}
