/*
 * Click handler for the last-seen area of a contact row. It starts ChatActivity with the contact's
 * last-seen value, number and status text as extras.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class ContactLastSeenClickListener implements View.OnClickListener {
    final HomeActivity2.ContactAdapter outerAdapter;
    final ContactData contact;

    ContactLastSeenClickListener(HomeActivity2.ContactAdapter ref, ContactData user) {
        outerAdapter = ref;
        this.contact = user;
    }

    @Override
    public void onClick(View v) {
        // The contact is used without a null check, so it must be non-null when the row is
        // clicked.
        Intent chatIntent = new Intent(outerAdapter.context, ChatActivity.class);
        chatIntent.putExtra("contact_last_seen", contact.getLastSeen());
        chatIntent.putExtra("contactNumber", contact.getNumber());
        chatIntent.putExtra("contacttype", contact.getStatusText());
        outerAdapter.context.startActivity(chatIntent);
    }


}
