/*
 * Asks the adapter's fragment to start its invite-all task when the view is tapped.
 */
package app.chat;

import android.view.View;

class RetryClickListener3 implements View.OnClickListener {

	final CoworkerFragment.CoworkerAdapter	holder;

	RetryClickListener3(
			final CoworkerFragment.CoworkerAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(
			final View v) {
		holder.fragment.startInviteAllTask();
	}

}
