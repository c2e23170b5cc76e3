/*
 * Forwards any click to the adapter owner's startInviteAll, ignoring which view was clicked.
 */
package app.chat;

import android.view.View;

class AddClickListener implements View.OnClickListener {
	final CoworkerListFragment.CoworkerAdapter adapter;
	
	AddClickListener(CoworkerListFragment.CoworkerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.owner.startInviteAll();
	}
}
