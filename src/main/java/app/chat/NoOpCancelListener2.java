/*
 * Cancel listener whose onCancel has an empty body; it replaces the activity's finishing cancel
 * listener on the device-not-supported dialog.
 */
package app.chat;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class NoOpCancelListener2 implements OnCancelListener
{
    final InvitationActivity activity;

    NoOpCancelListener2(InvitationActivity activity)
    {
        this.activity = activity;
    }

	public void onCancel(DialogInterface dialog) {
	}
}
