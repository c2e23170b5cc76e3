package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

/**
 * Emails an invite with text from ChatHelper.getInviteText() and a file attachment, letting the
 * user pick the mail app.
 */
class ShareEmailClickListener implements View.OnClickListener {

	InvitationActivity host;
	ShareEmailClickListener(InvitationActivity host) {
		this.host = host;
	}
	public void onClick(View v) {
		// Runs before the intent is built, so the attachment file is written before the chooser
		// opens.
		host.saveImageToStorage();
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setType("text/html");
		// A bare "mailto:" leaves the recipient for the user to enter.
		sendIntent.setData(Uri.parse("mailto:"));
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Santai Messenger");
		sendIntent.putExtra(Intent.EXTRA_TEXT, ChatHelper.getInviteText());
		// The attachment is always "image.png" at the root of external storage, passed as a file
		// URI.
		Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.png"));
		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		// Any result comes back to the host with request code 1.
		host.startActivityForResult(Intent.createChooser(sendIntent, "Send mail..."), 1);

	}
};
