/*
 * Open-icon handler that passes the row's contact to HomeActivity2.openChat. The cast requires the
 * adapter to be built with a HomeActivity2 context, which loadContacts does.
 */
package app.chat;

import android.view.View;

class ContactOpenClickListener2 implements View.OnClickListener {
    final HomeActivity2.ContactAdapter outerAdapter;
    final ContactData contact;

    ContactOpenClickListener2(HomeActivity2.ContactAdapter ref, ContactData user) {
        outerAdapter = ref;
        this.contact = user;
    }

    @Override
    public void onClick(View v) {

        ((HomeActivity2)outerAdapter.context).openChat(contact);
    }
}
