/*
 * Opens ChatActivity for a nearby profile's contact when its chat text is tapped, choosing the
 * extras by the profile's friend flag. A friend opens as an added single chat. Anyone else opens
 * as a recommended nearby chat that also carries the picture URL.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class ProfileChatClickListener implements View.OnClickListener {
    /**
     * The fields are read from the profile screen at click time, so the values set in its onCreate
     * are the ones used.
     */
    final NearbyProfileActivity profileActivity;

    ProfileChatClickListener(NearbyProfileActivity profileActivity){
        this.profileActivity = profileActivity;

    }



    @Override
    public void onClick(View view) {
        // Both branches send an empty last-seen value plus the number and name; only the
        // non-friend branch adds "pic".
        if (profileActivity.isFriend){
            Intent chartIntent = new Intent(profileActivity.context,ChatActivity.class);
            chartIntent.putExtra("contact_last_seen","");
            chartIntent.putExtra("contactNumber",profileActivity.phoneNumber);
            chartIntent.putExtra("name",profileActivity.name);
            chartIntent.putExtra("contacttype", "ADDED");
            chartIntent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
            profileActivity.startActivity(chartIntent);
        }else{
            Intent chartIntent = new Intent(profileActivity.context,ChatActivity.class);
            chartIntent.putExtra("contact_last_seen","");
            chartIntent.putExtra("contactNumber",profileActivity.phoneNumber);
            chartIntent.putExtra("name",profileActivity.name);
            chartIntent.putExtra("pic",profileActivity.picUrl);
            chartIntent.putExtra("contacttype", "RECOMMENDED");
            chartIntent.putExtra("chatType", ChatType.CHAT_NEARBY.toString());
            profileActivity.startActivity(chartIntent);
        }

    }
}
