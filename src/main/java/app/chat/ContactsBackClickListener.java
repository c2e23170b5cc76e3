/*
 * Finishes HomeActivity2 when the header's back area is clicked; clicks on views with any other id
 * do nothing.
 */
package app.chat;

import android.view.View;

class ContactsBackClickListener implements android.view.View.OnClickListener {

	final HomeActivity2 outerActivity;

	ContactsBackClickListener(HomeActivity2 ref) {
		outerActivity = ref;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.back_lyt:
			outerActivity.finish();
			break;
		}
	}
}
