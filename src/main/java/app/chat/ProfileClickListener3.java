package app.chat;

import android.content.Intent;
import android.view.View;

/**
 * Opens the profile screen for one nearby person, copying that person's fields into intent extras.
 */
class ProfileClickListener3 implements View.OnClickListener {
    final NearbyActivity.ProfileHolder parent;
    final SettingsData person;

    ProfileClickListener3(NearbyActivity.ProfileHolder holder, SettingsData data) {
        parent = holder;
        person = data;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(parent.activity, ProfileActivity2.class);
        intent.putExtra("name", person.getName());
        intent.putExtra("pic", person.getPicUrl());
        intent.putExtra("age", person.getAge());
        intent.putExtra("number", person.getNumber());
        intent.putExtra("gender", person.getGender());
        // Passed as the String "true", not a boolean, so the receiver must read it as a String.
        intent.putExtra("isFriend", "true");
        intent.putExtra("imei", person.getImei());
        intent.putExtra("distance", person.getDistance());
        // The location comes from the hosting activity's street, not from the person.
        intent.putExtra("loc", parent.activity.street);
        parent.activity.startActivity(intent);
    }
}
