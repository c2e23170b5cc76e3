/*
 * Click handler for the chat icon on a contact row. It starts SettingsActivity2 from the adapter's
 * context and passes the row's contact as the "contact" extra.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class ContactChatClickListener implements View.OnClickListener {
    final HomeActivity2.ContactAdapter outerAdapter;
    final ContactData contact;

    ContactChatClickListener(HomeActivity2.ContactAdapter ref, ContactData user) {
        outerAdapter = ref;
        this.contact = user;
    }

    @Override
    public void onClick(View v) {

        // A null contact turns the click into a no-op.
        if (contact != null) {
                Intent chatIntent = new Intent(outerAdapter.context, SettingsActivity2.class);
                chatIntent.putExtra("contact", contact);
                outerAdapter.context.startActivity(chatIntent);
        }
    }
}
