/*
 * Sends the tapped country back to the caller of CountryPickerActivity and closes the picker.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CountryClickListener implements AdapterView.OnItemClickListener {
	
	final CountryPickerActivity owner;

	CountryClickListener(CountryPickerActivity owner) {
		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		String countryName = (String) adapterView.getAdapter().getItem(i);
		// Items read as name followed by a code in parentheses. For example, "India (+91)" gives
		// code "+91" and name "India " with its trailing space. Both values are also kept in the
		// static fields.
		int index = countryName.lastIndexOf('(');
		CountryPickerActivity.selectedCountryCode = countryName.substring(index + 1,
				countryName.lastIndexOf(')'));
		CountryPickerActivity.selectedCountryName = (countryName.substring(0, index));
		Intent returnIntent = new Intent();
		returnIntent.putExtra("countryCode", CountryPickerActivity.selectedCountryCode);
		returnIntent.putExtra("countryFullName", CountryPickerActivity.selectedCountryName);
		owner.setResult(Activity.RESULT_OK, returnIntent);
		owner.finish();
	}

}
