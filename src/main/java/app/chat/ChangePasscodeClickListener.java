/*
 * When the change-passcode preference is clicked, starts PatternLockActivity with extra code 1 and
 * request code 523. PasscodeSettingsActivity.onActivityResult handles the result.
 */
package app.chat;

import android.content.Intent;
import android.preference.Preference;

class ChangePasscodeClickListener implements Preference.OnPreferenceClickListener {
	final PasscodeSettingsActivity activity;
	ChangePasscodeClickListener(PasscodeSettingsActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivityForResult(
				new Intent(activity, PatternLockActivity.class).putExtra("code", 1), 523);
		// Returning false marks the click as unhandled, so default preference handling still runs.
		return false;
	}
};
