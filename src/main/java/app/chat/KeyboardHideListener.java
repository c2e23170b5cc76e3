/*
 * Key listener that hides the soft keyboard for the activity's search field when the Enter key is
 * pressed.
 */
package app.chat;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardHideListener implements View.OnKeyListener {
	private final VenueSearchActivity activity;

	KeyboardHideListener(VenueSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(),
					0);
		}
		// Returning false leaves the key unconsumed, so the field still gets Enter itself.
		return false;
	}

}
