/*
 * Clears the country picker's search box when tapped. The resulting text change makes
 * CountryFilterWatcher restore the full, unfiltered list.
 */
package app.chat;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final  CountryPickerActivity2 activity;

    ClearSearchClickListener(CountryPickerActivity2 countryPickerActivity2) {
        this.activity = countryPickerActivity2;
    }

    @Override
    public void onClick(View v) {
        this.activity.searchBox.setText("");
    }
}
