/*
 * Click handler for one row of the nearby friends adapter: opens NearbyProfileActivity for the
 * bound person, passing name, picture, age, number, gender, IMEI and distance from that record.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class ProfileClickListener3 implements View.OnClickListener {
    final NearbyActivity.FriendsAdapter parent;
    final SettingsData person;

    ProfileClickListener3(NearbyActivity.FriendsAdapter holder, SettingsData data) {
        parent = holder;
        person = data;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(parent.activity, NearbyProfileActivity.class);
        intent.putExtra("name", person.getUserName());
        intent.putExtra("pic", person.getProfilePic());
        intent.putExtra("age", person.getAge());
        intent.putExtra("number", person.getMobileNo());
        intent.putExtra("gender", person.getGender());
        // Sent as the string "true", not a boolean, so it arrives as a String extra.
        intent.putExtra("isFriend", "true");
        intent.putExtra("imei", person.getImeiNo());
        intent.putExtra("distance", person.getDistance());
        // The location comes from the adapter's activity, not the person record, so every row
        // sends the same street.
        intent.putExtra("loc", parent.activity.street);
        parent.activity.startActivity(intent);
    }
}
