/*
 * Opens the nearby-profile screen for a tapped friend row. The listener keeps the row's
 * ChatRequest and the adapter that made it, and on click copies the person's details into intent
 * extras and starts the screen from the adapter's outer activity.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class FriendClickListener implements View.OnClickListener {
    final ChatRequest person;
    final ResultsActivity.FriendsAdapter adapter;

    FriendClickListener(ResultsActivity.FriendsAdapter adapter, ChatRequest person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        Intent requestIntent;
        requestIntent = new Intent(adapter.activity, NearbyProfileActivity.class);
        requestIntent.putExtra("name", person.getUserName());
        requestIntent.putExtra("pic", person.getProfilePic());
        requestIntent.putExtra("age", person.getAge());
        requestIntent.putExtra("number", person.getMobileNo());
        requestIntent.putExtra("gender", person.getGender());
        // isFriend travels as a string rather than a boolean; UserClickListener2 sends "false" for
        // the same key.
        requestIntent.putExtra("isFriend", "true");
        requestIntent.putExtra("imei", person.getImeiNo());
        requestIntent.putExtra("distance", person.getDistance());
        adapter.activity.startActivity(requestIntent);
    }
}
