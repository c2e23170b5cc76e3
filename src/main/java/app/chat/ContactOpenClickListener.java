/*
 * Opens the chat screen for one contact from the broadcast info screen, passing the contact's
 * last-seen time, number and contact type as extras.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ContactOpenClickListener implements View.OnClickListener{
    final ContactData contact;
    final BroadcastInfoActivity activity;
    ContactOpenClickListener(BroadcastInfoActivity activity, ContactData contactData){
        this.activity=activity;
        this.contact=contactData;
    }
    @Override
    public void onClick(final View v) {

        Intent intent = new Intent(activity,ChatActivity.class);
        intent.putExtra("contact_last_seen",contact.getLastSeen());
        intent.putExtra("contactNumber",contact.getNumber());
        intent.putExtra("contacttype",contact.getContactType());


        activity.startActivity(intent);
        // Every activity in the shared activityGroup is finished once the chat has started, so
        // Back does not return to those screens.
        for(Activity activity : AppUtils.activityGroup) {
            activity.finish();
        }
    }
};
