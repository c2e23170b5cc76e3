/*
 * Shows the passcode preferences and keeps them in step with the pattern_avail flag in the
 * encrypted preferences. Both preference clicks open PatternLockActivity with request code 523,
 * and the change click also adds code=1. onActivityResult reads the returned extras to switch the
 * screen to the on state, start a new pattern, or clear the stored pattern and finish.
 */
package app.chat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.Toast;

/**
 * This activity is where the user can turn the passcode lock on or off
 * and change the passcode.
 */
@SuppressWarnings("deprecation")
public class PasscodeSettingsActivity extends PreferenceActivity {
	/**
	 * Read once in onCreate from pattern_avail; onActivityResult does not update it.
	 */
	boolean patternAvailable;
	private EncryptedPreferences passcodeSettings;
	private Preference turnOnOffPref = null;
	private Preference changePref = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);

		setTheme(android.R.style.Theme_Holo);
		
		passcodeSettings = MainApplication.prefsHelper;
		
		addPreferencesFromResource(R.xml.passcode_settings);

		turnOnOffPref = findPreference("turn_passcode_on_off");
		changePref = findPreference("change_passcode");

		// The flag sets the titles and enabled states. With a pattern stored, the screen offers to
		// turn it off and allows changing it. Without one, it offers to turn it on and disables
		// changing.
		patternAvailable = MainApplication.prefsHelper.prefs.getBoolean("pattern_avail", false);
		
		if(patternAvailable){
			turnOnOffPref.setTitle(R.string.turn_off_passcode);
			changePref.setEnabled(true);
		}else{
			turnOnOffPref.setTitle(R.string.turn_on_passcode);
			changePref.setEnabled(false);
		}
		turnOnOffPref.setOnPreferenceClickListener(turnOnOffListener);
		changePref.setOnPreferenceClickListener(changeListener);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }
	
    /**
     * Field initialisers run before onCreate, so both listeners exist by the time onCreate
     * attaches them.
     */
    Preference.OnPreferenceClickListener turnOnOffListener = new TurnOnOffClickListener(this);
    private Preference.OnPreferenceClickListener changeListener = new ChangePasscodeClickListener(this);;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	
    	// A cancelled result returns before the switch, so the stored flag and the titles stay as
    	// they were.
    	if(resultCode == RESULT_CANCELED){
    		return;
    	}
    	switch (requestCode) {
    	case 2:
    		if(resultCode ==  RESULT_OK){
    			Toast.makeText(PasscodeSettingsActivity.this, getString(R.string.toggle_passcode_success), Toast.LENGTH_SHORT).show();
    		}
    	break;
    	case 523:
    		// When created is true, the screen switches to the pattern-on state. When finish is
    		// true, nothing changes.
    		if(intent.getBooleanExtra("created", false)){
    			turnOnOffPref.setTitle(R.string.turn_off_passcode);
    			changePref.setEnabled(true);    		
    		}else{
    			if(intent.getBooleanExtra("finish", false)){
    				
    			}else{
    				// A returned code of 1 clears the stored pattern, opens PatternLockActivity
    				// again under request code 523 and finishes. Any other code clears the
    				// pattern, shows the off state and finishes.
    				if(intent.getIntExtra("code", 0) == 1){
    					SharedPreferences.Editor editor = passcodeSettings.prefs.edit();
    					editor.putBoolean("pattern_avail", false);
    					// In SharedPreferences, putString with null removes the key.
    					editor.putString("pattern", null);
    					editor.commit();
    					startActivityForResult(new Intent(this, PatternLockActivity.class),523);
    					finish();
    				}else{
    					SharedPreferences.Editor editor = passcodeSettings.prefs.edit();
    					editor.putBoolean("pattern_avail", false);
    					editor.putString("pattern", null);
    					editor.commit();
    					turnOnOffPref.setTitle(R.string.turn_on_passcode);
    					changePref.setEnabled(false);
    					finish();
    				}

    			}
    		}
    	}
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home button closes this screen.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
