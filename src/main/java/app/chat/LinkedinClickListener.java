/*
 * Invite button for LinkedIn: if logged in, starts the invite with the host's share message.
 * Otherwise it shows a toast, opens the login screen and finishes the host.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class LinkedinClickListener implements View.OnClickListener {

	InvitationActivity host;
	LinkedinClickListener(InvitationActivity host) {
		this.host = host;
	}
	public void onClick(View v) {
		if (LoginStatus.isLinkedInLoggedIn(host.getApplicationContext())) {
			host.startInvite("Linkedin", host.shareMessage);

		} else {

			AppUtils.showToast(host.getApplicationContext(), AppUtils.getStringResource(host.getApplicationContext(), 2131166082));
			host.startActivity(new Intent(host.getApplicationContext(), LinkedInLoginActivity.class));
			host.finish();

		}
	}
};
