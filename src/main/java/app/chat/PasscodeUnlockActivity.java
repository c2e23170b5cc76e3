/*
 * verifyPasscode joins the four digits and passes them to the lock callbacks' checkPasscode. On
 * success it finishes with RESULT_OK; on failure it shakes the screen and clears the fields.
 * Pressing back locks the app and opens the home screen.
 */
package app.chat;

import android.content.Intent;

public class PasscodeUnlockActivity extends PasscodeBaseActivity {

	@Override
	public void onBackPressed() {
		LockManager.getInstance().getCallbacks().lock();
		Intent startMain = new Intent();
		startMain.setAction(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startActivity(startMain);
		finish();
	}
	
	@Override
	protected void verifyPasscode() {
		String passcode = digitOne.getText().toString()+digitTwo.getText().toString()+digitThree.getText().toString()+digitFour.getText();

		if(LockManager.getInstance().getCallbacks().checkPasscode(passcode)){
			// Input is correct, result is OK
			setResult(RESULT_OK);
			finish();
		}else{
			// Input is incorrect
			runOnUiThread(new ShakeAnimationThread(this));
		}
	}
}
