/*
 * Records the tapped row as the adapter's current item, then asks the owner to start an invite for
 * that contact.
 */
package app.chat;

import android.view.View;

class ContactSelectListener3 implements View.OnClickListener {
	final CoworkerListFragment.CoworkerAdapter adapter;
	final int position;
	
	ContactSelectListener3(CoworkerListFragment.CoworkerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.item = adapter.displayItems.get(position);
		adapter.owner.startInvite(adapter.item);
	}
}
