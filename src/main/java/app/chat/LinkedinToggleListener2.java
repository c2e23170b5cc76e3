/*
 * Allows the LinkedIn sharing toggle to stay on only when a LinkedIn login is recorded.
 */
package app.chat;

import android.view.View;
import android.widget.Toast;

class LinkedinToggleListener2 implements View.OnClickListener {
    final SettingsActivity2 owner;

	LinkedinToggleListener2(SettingsActivity2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (!LoginStatus.isLinkedInLoggedIn(SettingsActivity2.context)) {
			Toast.makeText(SettingsActivity2.context,
					"Please Login to Linkedin use Connected Accounts",
					Toast.LENGTH_LONG).show();
			// The button has already flipped when onClick runs, so this switches it back off after
			// the toast.
			owner.linkedinToggle.setChecked(false);
		}
	}

}
