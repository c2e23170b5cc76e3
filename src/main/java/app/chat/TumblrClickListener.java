/*
 * Invite button for Tumblr: if logged in, starts the invite with the host's share message.
 * Otherwise it shows a toast, opens the Tumblr login screen and finishes the host.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class TumblrClickListener implements View.OnClickListener {

	InvitationActivity host;

	TumblrClickListener(InvitationActivity host) {
		this.host = host;
	}

	public void onClick(View v) {
		if (LoginStatus.isTumblrLoggedIn(host.getApplicationContext())) {
			host.startInvite("Tumblr", host.shareMessage);

		} else {


			AppUtils.showToast(host.getApplicationContext(), AppUtils.getStringResource(host.getApplicationContext(), 2131166813));

			host.startActivity(new Intent(host.getApplicationContext(), TumblrLoginActivity.class));
			host.finish();


		}
	}
};
