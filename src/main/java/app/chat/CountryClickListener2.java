/*
 * Opens the country picker from the search form, handing it the activity's "Name(+code)" list and
 * asking for a result under the activity's request code, which
 * NearbySearchActivity.onActivityResult matches before reading the choice.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class CountryClickListener2 implements View.OnClickListener {

    final NearbySearchActivity activity;

    CountryClickListener2(NearbySearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(
                activity.getApplicationContext(), CountryPickerActivity.class);
        intent.putStringArrayListExtra("arraylist",
                (activity.countryDisplayNames));
        activity.startActivityForResult(intent, activity.countryRequestCode);
    }
}
