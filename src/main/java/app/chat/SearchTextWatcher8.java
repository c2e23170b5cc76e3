/*
 * Narrows the country list as the user types; the before and after callbacks do nothing.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher8 implements TextWatcher {

	final CountryPickerActivity owner;

	public SearchTextWatcher8(CountryPickerActivity owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The adapter's filter works asynchronously and refreshes the list when it finishes.
		owner.adapter.getFilter().filter(s);
	}
}
