/*
 * Closes the contacts screen by finishing its activity whenever the bound view is clicked.
 */
package app.chat;

import android.view.View;

class CloseClickListener6 implements View.OnClickListener {
	final ContactsActivity activity;
	
	CloseClickListener6(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
