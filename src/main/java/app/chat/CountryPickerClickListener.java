/*
 * Launches the country picker screen, passing the activity's loaded list of country names with
 * their codes under the extra key arraylist.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class CountryPickerClickListener implements View.OnClickListener {
    final PhoneVerifyActivity activity;

    CountryPickerClickListener(final PhoneVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), CountryPickerActivity.class);

        intent.putStringArrayListExtra("arraylist", activity.countryFullNames);
        // Request code 0 is the one onActivityResult checks before reading the chosen country.
        activity.startActivityForResult(intent, 0);

    }
}
