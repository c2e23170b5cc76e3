/*
 * Filters the country picker's list as the user types, rebuilding the adapter on every change from
 * the activity's shared countries and fCountries lists.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;

class CountryFilterWatcher implements TextWatcher {
    final  CountryPickerActivity2 activity;

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    CountryFilterWatcher(CountryPickerActivity2 countryPickerActivity2) {
        this.activity = countryPickerActivity2;
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The raw length is tested here, so text made only of spaces passes. It then trims to an
        // empty prefix, which every name starts with, so every country is kept.
        if (this.activity.searchBox.getText().length() > 0) {
            this.activity.fCountries.clear();
            // Keep countries whose name starts with the typed text
            for (int j = 0; j < this.activity.countries.size(); j++) {
                // This is a case-insensitive prefix match on the full name: typing "in" keeps
                // "India" but not "Finland".
                if (this.activity.countries.get(j).getSecond().toLowerCase().startsWith(this.activity.searchBox.getText().toString().toLowerCase().trim())) {
                    this.activity.fCountries.add(this.activity.countries.get(j));
                }
            }
            // A new adapter is installed rather than the old one being notified, so the list shows
            // fCountries just after it is refilled.
            this.activity.countryList.setAdapter(this.activity.new CountryAdapter(this.activity.fCountries, this.activity, this.activity.selectedcountry));
            return;
        }
        // An empty box shows the whole list again.
        this.activity.countryList.setAdapter(this.activity.new CountryAdapter(this.activity.countries, this.activity, this.activity.selectedcountry));
    }
}
