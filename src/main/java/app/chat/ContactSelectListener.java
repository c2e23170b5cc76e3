/*
 * Starts an invite for the tapped row by recording that contact as the adapter's current one and
 * passing it to the fragment's invite task.
 */
package app.chat;

import android.view.View;

class ContactSelectListener implements View.OnClickListener {

	final CoworkerFragment.CoworkerAdapter	holder;
	final int								position;

	ContactSelectListener(
			final CoworkerFragment.CoworkerAdapter holder,
			final int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(
			final View v) {
		holder.currentContact = holder.items.get(position);
		holder.fragment.startInviteTask(holder.currentContact);
	}
}
