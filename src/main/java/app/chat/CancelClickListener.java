/*
 * Closes the country picker without setting a result itself.
 */
package app.chat;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final CountryPickerActivity owner;

	CancelClickListener(CountryPickerActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.finish();
	}
}
