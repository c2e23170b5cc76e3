/*
 * Handles the login screen's button. It goes to WallActivity when opened from the wall, simply
 * closes when opened from chat, and otherwise opens HomeActivity with the same "isfromsocial"
 * extra that a successful login sends.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class LoginClickListener implements android.view.View.OnClickListener {

	final FacebookLoginActivity activity;

	LoginClickListener(FacebookLoginActivity facebookLoginActivity) {
		activity = facebookLoginActivity;
	}

	@Override
	public void onClick(View v) {
		// fromMywall is checked first, so it wins when both flags are set.
		if (activity.fromMywall) {
			Intent wall = new Intent(activity.getApplicationContext(),
					WallActivity.class);
			activity.startActivity(wall);
			activity.finish();
		} else if (activity.fromChat) {
			activity.finish();
		} else {
			Intent chatCreate = new Intent(activity.getApplicationContext(),
					HomeActivity.class);
			chatCreate.putExtra("isfromsocial", "isfromsocial");
			activity.startActivity(chatCreate);
			activity.finish();
		}
	}
}
