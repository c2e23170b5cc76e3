package app.chat;

import android.content.Intent;
import android.view.View;

/**
 * Opens the profile screen for one nearby user (not a friend), copying the user's fields into
 * intent extras.
 */
class UserClickListener implements View.OnClickListener {
    final NearbyActivity.UsersAdapter adapter;
    final SettingsData person;

    UserClickListener(NearbyActivity.UsersAdapter adapter, SettingsData person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, NearbyProfileActivity.class);
        intent.putExtra("name", person.getUserName());
        intent.putExtra("pic", person.getProfilePic());
        intent.putExtra("age", person.getAge());
        intent.putExtra("number", person.getMobileNo());
        intent.putExtra("gender", person.getGender());
        intent.putExtra("imei", person.getImeiNo());
        intent.putExtra("distance", person.getDistance());
        intent.putExtra("loc", adapter.activity.street);
        intent.putExtra("isFriend", "false");
        adapter.activity.startActivity(intent);
    }
}
