/*
 * Opens a screen for a tapped nearby-user cell, chosen by the adapter's isFriendMode flag read at
 * click time. With the flag set, it starts NearbyRequestActivity carrying only the person's
 * request id. Otherwise it starts NearbyProfileActivity with name, picture, age, number, gender
 * and distance, plus isFriend as the string "false". Unlike FriendClickListener, the profile path
 * sends no IMEI.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class UserClickListener2 implements View.OnClickListener {
    final ChatRequest person;
    final ResultsActivity.NearbyUsersAdapter adapter;

    UserClickListener2(ResultsActivity.NearbyUsersAdapter adapter, ChatRequest person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        Intent requestIntent;
        if (adapter.isFriendMode) {
            requestIntent = new Intent(adapter.activity, NearbyRequestActivity.class);
            requestIntent.putExtra("reqid", person.getRequestId());
            adapter.activity.startActivity(requestIntent);
        } else {
            requestIntent = new Intent(adapter.activity, NearbyProfileActivity.class);
            requestIntent.putExtra("name", person.getUserName());
            requestIntent.putExtra("pic", person.getProfilePic());
            requestIntent.putExtra("age", person.getAge());
            requestIntent.putExtra("number", person.getMobileNo());
            requestIntent.putExtra("gender", person.getGender());
            requestIntent.putExtra("distance", person.getDistance());
            requestIntent.putExtra("isFriend", "false");
            adapter.activity.startActivity(requestIntent);
        }
    }
}
