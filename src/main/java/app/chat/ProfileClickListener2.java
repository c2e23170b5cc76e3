/*
 * Opens WallActivity2 for the chat's contact, passing its number, picture and display name plus
 * "isoffical" set to false, then closes the chat screen.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class ProfileClickListener2 implements View.OnClickListener {
    final ChatActivity owner;

    ProfileClickListener2(ChatActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, WallActivity2.class);
        intent.putExtra("number", owner.contactNumber);
        intent.putExtra("isoffical", false);
        intent.putExtra("pic", owner.contact.getPictureUrl());
        intent.putExtra("name", owner.contact.getDisplayName());
        owner.startActivity(intent);
        owner.finish();
    }
}
