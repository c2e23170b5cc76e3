/*
 * Allows the Tumblr sharing toggle to stay on only when a Tumblr login is recorded.
 */
package app.chat;

import android.view.View;
import android.widget.Toast;

class TumblrToggleListener2 implements View.OnClickListener {

	final SettingsActivity2 owner;

	TumblrToggleListener2(SettingsActivity2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (!LoginStatus.isTumblrLoggedIn(SettingsActivity2.context)) {
			Toast.makeText(SettingsActivity2.context,
					"Please Login to Tumblr use Connected Accounts",
					Toast.LENGTH_LONG).show();
			// The click has already flipped the button, so this turns it back off after the toast.
			owner.tumblrToggle.setChecked(false);
		}

	}

}
