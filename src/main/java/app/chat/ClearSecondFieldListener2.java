/*
 * On click, empties the activity's Twitter email field and hides its matching clear button,
 * looking both views up on the held activity each time.
 */
package app.chat;

import android.view.View;

class ClearSecondFieldListener2 implements View.OnClickListener {
	final ProfileEditActivity parent;

	ClearSecondFieldListener2(ProfileEditActivity profileEditActivity3) {
		parent = profileEditActivity3;
	}

	@Override
	public void onClick(View v) {
		parent.twitterEmailEdit.setText("");
		parent.clearTwitterButton.setVisibility(View.GONE);
	}
}
