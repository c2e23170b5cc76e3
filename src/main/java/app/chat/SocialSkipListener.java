/*
 * Lets the user skip the social screen. It opens HomeActivity with the "isfromsocial" extra and
 * finishes, so Back does not return here.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class SocialSkipListener implements android.view.View.OnClickListener {

	final SocialLogoutActivity activity;

	SocialSkipListener(SocialLogoutActivity socialLogoutActivity) {
		activity = socialLogoutActivity;
	}

	@Override
	public void onClick(View v) {
		Intent home = new Intent(activity.getApplicationContext(),
				HomeActivity.class);
		home.putExtra("isfromsocial", "isfromsocial");
		activity.startActivity(home);
		activity.finish();
	}
}
