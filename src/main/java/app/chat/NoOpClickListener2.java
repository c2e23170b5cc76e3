/*
 * Click listener with an empty body, attached to the divider row so taps on it have no effect.
 */
package app.chat;

import android.view.View;
import android.view.View.OnClickListener;

class NoOpClickListener2 implements OnClickListener
{
    final InvitationActivity activity;

    NoOpClickListener2(InvitationActivity activity)
    {
        this.activity = activity;
    }

	public void onClick(View v) {
		return;
	}
}
