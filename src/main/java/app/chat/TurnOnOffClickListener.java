/*
 * When the turn-on-or-off preference is clicked, opens PatternLockActivity with request code 523
 * and no code extra.
 */
package app.chat;

import android.content.Intent;
import android.preference.Preference;

class TurnOnOffClickListener implements Preference.OnPreferenceClickListener {
	final PasscodeSettingsActivity activity;
	TurnOnOffClickListener(PasscodeSettingsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {

			activity.startActivityForResult(new Intent(activity, PatternLockActivity.class), 523);

		// Returning false lets the preference's default click handling continue.
		return false;
	}
};
